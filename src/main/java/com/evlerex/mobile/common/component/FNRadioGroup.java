/*
 * Lays its children out in left-to-right rows, wrapping when the next child would overflow the
 * width inside padding. Each child occupies its measured size plus the four shared margins.
 * onMeasure and onLayout walk the children with the same wrapping rule, so the measured height
 * matches where children are placed. CompoundButton children get the shared child listener when
 * they are added; it clears the other buttons and then reports the checked id.
 */
package com.evlerex.mobile.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * A radio group that lays its buttons out in rows, wrapping when a row is full, each button with the
 * child margins. Checking one button unchecks the others and tells the listener the button's id.
 */
public class FNRadioGroup extends ViewGroup {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FNRadioGroup group, int checkedId);
    }

    private int marginLeft, marginTop, marginRight, marginBottom;
    private OnCheckedChangeListener listener;
    /**
     * Set while the group unchecks the other buttons, so the listener callbacks those calls
     * trigger return at once instead of re-entering.
     */
    private boolean protect;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a button turning checked acts; any unchecking is ignored. The outer listener is
            // therefore called once per selection.
            if (protect || !isChecked) return;
            protect = true;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v != button && v instanceof CompoundButton) ((CompoundButton) v).setChecked(false);
            }
            protect = false;
            // Called after the others are cleared, so the listener sees the final state. The id is
            // the button's view id, which is NO_ID when none was set.
            if (listener != null) listener.onCheckedChanged(FNRadioGroup.this, button.getId());
        }
    };

    public FNRadioGroup(Context context) {
        super(context);
    }

    public FNRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        requestLayout();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The other addView overloads and XML inflation route through this one, so buttons added
        // either way get the group listener. It replaces any listener set on the button before it
        // was added.
        if (child instanceof CompoundButton) ((CompoundButton) child).setOnCheckedChangeListener(childListener);
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width no row ever wraps. Otherwise the limit is the spec's width
        // inside padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            int w = c.getMeasuredWidth() + marginLeft + marginRight;
            int h = c.getMeasuredHeight() + marginTop + marginBottom;
            // The x > 0 check lets a child wider than the limit sit alone on a row instead of
            // wrapping before an empty row. For example, with limit 300 and children 120 wide
            // including margins, two fit (240) and the third starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            width = Math.max(width, x);
        }
        // Adds the last row, which the loop never closes.
        height += rowHeight;
        // resolveSize lets an EXACTLY spec replace the wrapped size and an AT_MOST spec cap it.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, which must equal onMeasure's limit for rows to break at the
        // same child.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int w = c.getMeasuredWidth() + marginLeft + marginRight;
            int h = c.getMeasuredHeight() + marginTop + marginBottom;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // The shared margins offset every child alike and are not read from the child's
            // LayoutParams, so setChildMargin changes all spacing at once.
            int left = getPaddingLeft() + x + marginLeft;
            int top = getPaddingTop() + y + marginTop;
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
