/*
 * Shows VendBo entries as one flat group of rows with no header or footer, each row a TextView
 * filled from the entry's getVendName. The row count and every bound row read the vends list;
 * allVends is only stored and returned, so it never changes what is drawn.
 */
package com.evlerex.mobile.md.adapter.receive;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.module.VendBo;

import java.util.ArrayList;
import java.util.List;

public class ReceiveVendAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Starts as an empty list rather than null, so the adapter reports zero rows before any data
     * is set.
     */
    private List<VendBo> vends = new ArrayList<>();
    private List<VendBo> allVends = new ArrayList<>();

    public ReceiveVendAdapter(Context context) {
        super(context);
    }

    public List<VendBo> getAllVends() {
        return allVends;
    }

    public void setAllVends(List<VendBo> allVends) {
        this.allVends = allVends;
    }

    public List<VendBo> getVends() {
        return vends;
    }

    /**
     * Keeps the caller's list itself and triggers no refresh, so the caller must notify the
     * adapter afterwards; a null list makes getChildrenCount throw.
     */
    public void setVends(List<VendBo> vends) {
        this.vends = vends;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return vends.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.md_receive_vend_pop_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // groupPosition is ignored because getGroupCount returns 1; childPosition indexes vends
        // directly, so vends must not shrink between the count and the bind.
        TextView vend = holder.itemView.findViewById(R.id.md_receive_vend_pop_child_vend_name);
        vend.setText(vends.get(childPosition).getVendName());
    }
}
