/*
 * Turns a bit set of the constants below into an x, y offset for showing a PopupWindow at an
 * anchor view. getOffset reads the anchor's size and the window's size, falling back to the
 * content view's current width or height when the window reports 0 or less.
 */
package com.evlerex.mobile.md.util.popwindow;

import android.view.View;
import android.widget.PopupWindow;

/** Where a popup goes relative to its anchor: the offset from the anchor's bottom-left corner. */
public class LayoutGravity {
    /**
     * Each flag is a distinct bit, so flags can be ORed together, e.g. TO_RIGHT | CENTER_VERT.
     */
    public static final int ALIGN_LEFT = 0x1;
    public static final int ALIGN_RIGHT = 0x2;
    public static final int ALIGN_ABOVE = 0x4;
    public static final int ALIGN_BOTTOM = 0x8;
    public static final int TO_LEFT = 0x10;
    public static final int TO_RIGHT = 0x20;
    public static final int TO_ABOVE = 0x40;
    public static final int TO_BOTTOM = 0x80;
    public static final int CENTER_HORI = 0x100;
    public static final int CENTER_VERT = 0x200;

    private final int layoutGravity;

    public LayoutGravity(int gravity) {
        layoutGravity = gravity;
    }

    public int[] getOffset(View anchor, PopupWindow window) {
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int winWidth = window.getWidth();
        int winHeight = window.getHeight();
        View view = window.getContentView();
        if (winWidth <= 0) winWidth = view.getWidth();
        if (winHeight <= 0) winHeight = view.getHeight();
        int x = 0;
        int y = 0;
        // Checks run in order and each match overwrites x, so when several horizontal flags are
        // set the last matching one wins; with none, or only ALIGN_LEFT, x stays 0.
        if ((layoutGravity & ALIGN_RIGHT) != 0) x = anchorWidth - winWidth;
        if ((layoutGravity & TO_LEFT) != 0) x = -winWidth;
        if ((layoutGravity & TO_RIGHT) != 0) x = anchorWidth;
        if ((layoutGravity & CENTER_HORI) != 0) x = (anchorWidth - winWidth) / 2;
        // y is measured from the anchor's bottom edge: TO_ABOVE with anchor height 40 and window
        // height 100 gives -140, putting the window's bottom on the anchor's top.
        if ((layoutGravity & ALIGN_ABOVE) != 0) y = -anchorHeight;
        if ((layoutGravity & ALIGN_BOTTOM) != 0) y = -winHeight;
        if ((layoutGravity & TO_ABOVE) != 0) y = -anchorHeight - winHeight;
        if ((layoutGravity & CENTER_VERT) != 0) y = -winHeight / 2 - anchorHeight / 2;
        return new int[]{x, y};
    }
}
