/*
 * Gives every RecyclerView item the same fixed inset on each side, in pixels, which the
 * RecyclerView adds around the child when laying it out. The three constructors differ only in how
 * the four sides are filled from their arguments.
 */
package com.evlerex.mobile.common.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int top;

    private int bottom ;
    private int left ;
    private int right ;

    public SpacesItemDecoration(int top) {
        this.top = top;
        this.bottom = top;
        this.left = top;
        this.right = top;
    }

    /**
     * The first argument sets both top and bottom and the second sets both left and right: (8, 4)
     * gives 8 above and below and 4 at each side.
     */
    public SpacesItemDecoration(int top, int lr) {
        this.top = top;
        this.bottom = top;
        this.left = lr;
        this.right = lr;
    }

    public SpacesItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
