// Stand-in for Ramotion NavigationToolbar (com.ramotion.navigationtoolbar): the listeners of a header and the
// state they are told of (which item is the anchor, expanded or middle state).
package com.ramotion.navigationtoolbar;

import android.graphics.Rect;

public class HeaderLayoutManager {

    /** The anchor moves from one item to another. */
    public interface ItemChangeListener {
        void onItemChangeStarted(int position);

        void onItemChanged(int position);
    }

    public interface ItemClickListener {
        void onItemClicked(HeaderLayout.ViewHolder viewHolder);
    }

    /** The header reaches its middle state (a row of items) or its expanded state (the items stacked, full size). */
    public interface HeaderChangeStateListener {
        void onMiddle();

        void onExpanded();
    }

    /** Space to leave around an item, as margins. */
    public interface ItemDecoration {
        void getItemOffsets(Rect outRect, HeaderLayout.ViewHolder viewHolder);
    }

    /** The header was laid out again; headerHeight is its height now. */
    public interface HeaderChangeListener {
        void onHeaderChanged(HeaderLayoutManager lm, HeaderLayout header, int headerHeight);
    }
}
