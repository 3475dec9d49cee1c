// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): a RecyclerView adapter over groups,
// each shown as an optional header, its children and an optional footer.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of header and footer rows; a child row's type is getChildViewType's. */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    public static final int TYPE_CHILD = Integer.MIN_VALUE + 2;

    private static final int HEADER = 0;
    private static final int CHILD = 1;
    private static final int FOOTER = 2;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    /** Rows of one group: header, children, footer. */
    private int groupSize(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** {kind, groupPosition, childPosition} of an adapter position; null when out of range. */
    private int[] locate(int position) {
        int start = 0;
        for (int g = 0, n = getGroupCount(); g < n; g++) {
            int size = groupSize(g);
            if (position < start + size) {
                int offset = position - start;
                if (hasHeader(g)) {
                    if (offset == 0) {
                        return new int[]{HEADER, g, -1};
                    }
                    offset--;
                }
                if (offset < getChildrenCount(g)) {
                    return new int[]{CHILD, g, offset};
                }
                return new int[]{FOOTER, g, -1};
            }
            start += size;
        }
        return null;
    }

    /** Adapter position of a group's first row. */
    private int groupStart(int groupPosition) {
        int start = 0;
        for (int g = 0; g < groupPosition; g++) {
            start += groupSize(g);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0, n = getGroupCount(); g < n; g++) {
            count += groupSize(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[0] == HEADER) {
            return TYPE_HEADER;
        }
        if (at[0] == FOOTER) {
            return TYPE_FOOTER;
        }
        return getChildViewType(at[1], at[2]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BaseViewHolder holder = (BaseViewHolder) viewHolder;
        int[] at = locate(position);
        if (at[0] == HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] now = locate(holder.getAdapterPosition());
                        if (now != null && mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, now[1]);
                        }
                    }
                });
            }
            onBindHeaderViewHolder(holder, at[1]);
        } else if (at[0] == FOOTER) {
            // Footer rows get no click handling in this stub, unlike the library, which has a
            // footer click listener.
            onBindFooterViewHolder(holder, at[1]);
        } else {
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] now = locate(holder.getAdapterPosition());
                        if (now != null && mOnChildClickListener != null) {
                            mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, now[1], now[2]);
                        }
                    }
                });
            }
            onBindChildViewHolder(holder, at[1], at[2]);
        }
    }

    /** Redraws every row after the groups changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Redraws one child row. */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (groupPosition < getGroupCount() && childPosition < getChildrenCount(groupPosition)) {
            int position = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
            notifyItemChanged(position);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
        notifyDataSetChanged();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
