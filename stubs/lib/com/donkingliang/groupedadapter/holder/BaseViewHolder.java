// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): the view holder of a grouped list row.
package com.donkingliang.groupedadapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
