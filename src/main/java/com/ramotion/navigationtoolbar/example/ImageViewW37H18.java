/*
 * Image view whose height is derived from its measured width as (width / 37) * 18, replacing the
 * height the normal measure pass chose. The division truncates before multiplying, so 1080 px wide
 * gives 29 * 18 = 522 px, and widths under 37 collapse to 0.
 */
package com.ramotion.navigationtoolbar.example;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewW37H18 extends AppCompatImageView {

    public ImageViewW37H18(Context context) {
        super(context);
    }

    public ImageViewW37H18(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewW37H18(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        setMeasuredDimension(size, (size / 37) * 18);
    }
}
