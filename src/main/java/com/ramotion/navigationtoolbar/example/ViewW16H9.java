/*
 * Plain View whose measured height becomes (width / 37) * 18 after the default measure; integer
 * division truncates, so a 100 px width gives 2 * 18 = 36 px.
 */
package com.ramotion.navigationtoolbar.example;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewW16H9 extends View {

    public ViewW16H9(Context context) {
        super(context);
    }

    public ViewW16H9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewW16H9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (width / 37) * 18);
    }
}
