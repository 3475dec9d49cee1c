// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar): a vertical bar beside a RecyclerView
// (the first RecyclerView among its siblings); dragging along it scrolls the list to the matching row.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScrollBar extends View {

    private final Paint mThumbPaint = new Paint();
    private AlphabetIndicator mIndicator;
    private boolean mAddSpace;

    public DragScrollBar(Context context) {
        super(context);
        mThumbPaint.setColor(Color.GRAY);
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.GRAY);
    }

    /**
     * This stub only stores the indicator and the space flag and never shows the bubble, unlike
     * MaterialScrollBar, which shows the indicator's letter while the bar is dragged.
     */
    public void setIndicator(AlphabetIndicator indicator, boolean addSpace) {
        mIndicator = indicator;
        mAddSpace = addSpace;
    }

    private RecyclerView findList() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) parent.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView list = findList();
        if (list == null || list.getAdapter() == null || getHeight() == 0) {
            return false;
        }
        int count = list.getAdapter().getItemCount();
        if (count > 0) {
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            list.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws one fixed grey strip down the whole height, unlike MaterialScrollBar,
        // whose handle moves to follow the list's scroll position.
        canvas.drawRect(getWidth() / 3f, 0, getWidth() * 2 / 3f, getHeight(), mThumbPaint);
    }
}
