/*
 * Shows a clear mark in the right compound-drawable slot only while the field has focus and holds
 * text. Releasing a tap over that mark empties the field. A text watcher and the focus callback
 * both call showMark, so the mark follows every edit and every focus change.
 */
package cn.daldano.mobileplatform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** An input with a clear mark at its end while it has focus and text; tapping the mark empties it. */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearMark;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The bounds make a square as tall as the text size in pixels. setCompoundDrawables draws
        // a drawable only at bounds already set on it.
        clearMark = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        int size = (int) getTextSize();
        clearMark.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMark();
            }
        });
    }

    private void showMark() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Keeps the left, top and bottom drawables as they are and swaps only the right slot.
        setCompoundDrawables(d[0], d[1], show ? clearMark : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showMark();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts as hitting the mark when the finger lifts within the mark's width of the
        // right padding edge. For example, width 400, right padding 10 and a 40-pixel mark accept
        // x at 350 or beyond.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
