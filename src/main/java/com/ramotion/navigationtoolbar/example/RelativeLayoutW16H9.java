/*
 * RelativeLayout that measures normally and then resets its height to (width / 37) * 18, so a 740
 * px width gives 20 * 18 = 360 px; children are not measured again for the new height.
 */
package com.ramotion.navigationtoolbar.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutW16H9 extends RelativeLayout {

    public RelativeLayoutW16H9(Context context) {
        super(context);
    }

    public RelativeLayoutW16H9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutW16H9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (width / 37) * 18);
    }
}
