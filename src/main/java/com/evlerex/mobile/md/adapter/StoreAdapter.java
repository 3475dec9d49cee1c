/*
 * Grouped RecyclerView adapter that shows stores as one group of child items with no headers or
 * footers. getStores hands out the live list, and setStores swaps it without a refresh, so callers
 * change isSelect or the list and then ask the adapter to redraw.
 */
package com.evlerex.mobile.md.adapter;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.ly.module.StoreBo;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Starts empty, so the child count is zero before setStores; it must not be set to null,
     * because getChildrenCount calls size().
     */
    private List<StoreBo> stores = new ArrayList<>();

    public StoreAdapter(Context context) {
        super(context);
    }

    public List<StoreBo> getStores() {
        return stores;
    }

    public void setStores(List<StoreBo> stores) {
        this.stores = stores;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int i) {
        return stores.size();
    }

    @Override
    public boolean hasHeader(int i) {
        return false;
    }

    @Override
    public boolean hasFooter(int i) {
        return false;
    }

    /**
     * Header and footer layouts are never requested, since hasHeader and hasFooter both return
     * false.
     */
    @Override
    public int getHeaderLayout(int i) {
        return 0;
    }

    @Override
    public int getFooterLayout(int i) {
        return 0;
    }

    @Override
    public int getChildLayout(int i) {
        return R.layout.md_store_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder baseViewHolder, int i) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder baseViewHolder, int i) {

    }

    /**
     * i is the group index, always 0, and i1 indexes stores. Both branches set the background and
     * the text colour, because a recycled view still shows the look of its previous store.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int i, int i1) {
        StoreBo store = stores.get(i1);
        TextView textView = (TextView)baseViewHolder.itemView.findViewById(R.id.md_new_rtn);
        textView.setText(stores.get(i1).getStorName());
        if(store.isSelect()){
            textView.setBackground(mContext.getDrawable(R.drawable.md_rectangle_b_blue_r_50));
            textView.setTextColor(mContext.getResources().getColor(R.color.md_white));
        }else {
            textView.setBackground(mContext.getDrawable(R.drawable.md_rectangle3));
            textView.setTextColor(mContext.getResources().getColor(R.color.md_blue_01));
        }
    }
}
