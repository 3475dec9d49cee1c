// Stand-in for Ramotion NavigationToolbar (com.ramotion.navigationtoolbar): a vertical layout with a Toolbar, then
// a HeaderLayout of the adapter's items, then the children given in XML. The header starts expanded (items stacked);
// a click on an item tells the click listeners and brings the header to its middle state (items in one row);
// expand() stacks them again. One item is the anchor (selected); smoothScrollToPosition moves it.
package com.ramotion.navigationtoolbar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolBarLayout extends LinearLayout {

    /** Told how far the header is expanded: 1 expanded, 0 middle state; after every change of state or items. */
    public interface ItemTransformer {
        void transform(HeaderLayout header, float progress);
    }

    private final Toolbar mToolbar;
    private final HeaderLayout mHeader;
    private final HeaderLayoutManager mManager = new HeaderLayoutManager();
    private final List<HeaderLayoutManager.ItemChangeListener> mItemChangeListeners = new ArrayList<>();
    private final List<HeaderLayoutManager.ItemClickListener> mItemClickListeners = new ArrayList<>();
    private final List<HeaderLayoutManager.HeaderChangeStateListener> mStateListeners = new ArrayList<>();
    private final List<HeaderLayoutManager.ItemDecoration> mDecorations = new ArrayList<>();
    private final List<HeaderLayoutManager.HeaderChangeListener> mHeaderListeners = new ArrayList<>();
    private ItemTransformer mTransformer;
    private boolean mExpanded = true;
    private int mAnchor = -1;

    public NavigationToolBarLayout(Context context) {
        this(context, null);
    }

    public NavigationToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mToolbar = new Toolbar(context);
        addView(mToolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader = new HeaderLayout(context);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                for (HeaderLayoutManager.HeaderChangeListener listener : mHeaderListeners) {
                    listener.onHeaderChanged(mManager, mHeader, bottom - top);
                }
            }
        });
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void setItemTransformer(ItemTransformer transformer) {
        mTransformer = transformer;
        refresh();
    }

    public void setAdapter(HeaderLayout.Adapter<? extends HeaderLayout.ViewHolder> adapter) {
        mHeader.fill(adapter);
        mAnchor = mHeader.holders.isEmpty() ? -1 : 0;
        for (final HeaderLayout.ViewHolder holder : mHeader.holders) {
            holder.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (HeaderLayoutManager.ItemClickListener listener : mItemClickListeners) {
                        listener.onItemClicked(holder);
                    }
                    setExpanded(false);
                }
            });
        }
        refresh();
    }

    public void addItemChangeListener(HeaderLayoutManager.ItemChangeListener listener) {
        mItemChangeListeners.add(listener);
    }

    public void addItemClickListener(HeaderLayoutManager.ItemClickListener listener) {
        mItemClickListeners.add(listener);
    }

    public void addHeaderChangeStateListener(HeaderLayoutManager.HeaderChangeStateListener listener) {
        mStateListeners.add(listener);
    }

    public void addItemDecoration(HeaderLayoutManager.ItemDecoration decoration) {
        mDecorations.add(decoration);
        refresh();
    }

    public void addHeaderChangeListener(HeaderLayoutManager.HeaderChangeListener listener) {
        mHeaderListeners.add(listener);
    }

    /** Makes the item at position the anchor, telling the item change listeners where the change started and ended. */
    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= mHeader.holders.size() || position == mAnchor) {
            return;
        }
        int from = mAnchor;
        for (HeaderLayoutManager.ItemChangeListener listener : mItemChangeListeners) {
            listener.onItemChangeStarted(from);
        }
        mAnchor = position;
        refresh();
        for (HeaderLayoutManager.ItemChangeListener listener : mItemChangeListeners) {
            listener.onItemChanged(position);
        }
    }

    /** The anchor item's position, or -1 (RecyclerView.NO_POSITION) with no items. */
    public int getAnchorPos() {
        return mAnchor;
    }

    public void expand(boolean animate) {
        setExpanded(true);
    }

    private void setExpanded(boolean expanded) {
        if (mExpanded == expanded) {
            return;
        }
        mExpanded = expanded;
        refresh();
        for (HeaderLayoutManager.HeaderChangeStateListener listener : mStateListeners) {
            if (expanded) {
                listener.onExpanded();
            } else {
                listener.onMiddle();
            }
        }
    }

    /** Lays the items out for the current state, marks the anchor, applies decorations and the transformer. */
    private void refresh() {
        mHeader.arrange(mExpanded);
        Rect offsets = new Rect();
        for (HeaderLayout.ViewHolder holder : mHeader.holders) {
            offsets.set(0, 0, 0, 0);
            for (HeaderLayoutManager.ItemDecoration decoration : mDecorations) {
                decoration.getItemOffsets(offsets, holder);
            }
            LayoutParams lp = (LayoutParams) holder.view.getLayoutParams();
            lp.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
            holder.view.setSelected(holder.getPosition() == mAnchor);
        }
        if (mTransformer != null) {
            mTransformer.transform(mHeader, mExpanded ? 1f : 0f);
        }
    }
}
