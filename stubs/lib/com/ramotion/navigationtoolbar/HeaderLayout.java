// Stand-in for Ramotion NavigationToolbar (com.ramotion.navigationtoolbar): the header that holds one view per
// adapter item, stacked full width when expanded and side by side in one row in the middle state.
package com.ramotion.navigationtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout {

    final List<ViewHolder> holders = new ArrayList<>();

    public HeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Makes and binds one view per item of the adapter. */
    <VH extends ViewHolder> void fill(Adapter<VH> adapter) {
        removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            VH holder = adapter.onCreateViewHolder(this);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.view);
        }
    }

    /** Stacked full width (expanded) or one row of equal widths (middle). */
    void arrange(boolean expanded) {
        setOrientation(expanded ? VERTICAL : HORIZONTAL);
        for (ViewHolder holder : holders) {
            LayoutParams lp = expanded
                    ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            holder.view.setLayoutParams(lp);
        }
    }

    public static class ViewHolder {
        public final View view;
        int position = -1;

        public ViewHolder(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Makes the views of the header's items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);
    }
}
