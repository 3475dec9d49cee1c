/*
 * FrameLayout whose height follows its measured width at a 37:18 ratio: after the normal measure
 * pass the height becomes (width / 37) * 18, truncating first, so 1080 px wide gives 29 * 18 = 522
 * px and widths under 37 give 0.
 */
package com.ramotion.navigationtoolbar.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutW16H9 extends FrameLayout {

    public FrameLayoutW16H9(Context context) {
        super(context);
    }

    public FrameLayoutW16H9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutW16H9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (width / 37) * 18);
    }
}
