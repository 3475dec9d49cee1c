/*
 * Shows vendors as expandable groups whose children are that vendor's bills. Each bill row shows a
 * selection check, bill number, status, item name, quantity text, creation date and amount. A
 * vendor header shows its name and a fold icon that follows its expend flag, and its bills appear
 * only while that flag is set and bills is not null. addData appends more vendors to the same
 * list.
 */
package com.evlerex.mobile.md.adapter.out

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.receive.HeaderBillBo

import java.util.ArrayList

class OutHeaderOrderAdapter(context: Context, var data: ArrayList<HeaderBillBo>) : GroupedRecyclerViewAdapter(context) {


    /**
     * This only appends to data and does not notify the RecyclerView, so new groups appear after
     * the caller refreshes the adapter.
     */
    fun addData(addData: ArrayList<HeaderBillBo>) {
        data.addAll(addData)
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // There are no children when the vendor is collapsed or its bills list is null.
        return if (data.size == 0 || !data[groupPosition].expend || data[groupPosition].bills == null) {
            0
        } else {
            data[groupPosition].bills!!.size
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val bo = data[groupPosition]
        holder!!.itemView.findViewById<TextView>(R.id.md_header_vendName).setText(bo.vendName)
        if (bo.expend) holder.itemView.findViewById<ImageView>(R.id.md_fold).setImageResource(R.drawable.md_icon_unfold) else holder.itemView.findViewById<ImageView>(R.id.md_fold).setImageResource(R.drawable.md_icon_fold)
    }




    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val bo = data[groupPosition]
        // When bills is null, detail stays null, so the check icon falls back to unchecked and the
        // text fields are set from null values.
        val detail = if(bo.bills != null) bo.bills!![childPosition] else null
        if(detail != null && detail!!.isSelect) holder!!.itemView.findViewById<ImageView>(R.id.md_check).setImageResource(R.drawable.md_icon_checked)
        else holder!!.itemView.findViewById<ImageView>(R.id.md_check).setImageResource(R.drawable.md_icon_unchecked)
        holder.itemView.findViewById<TextView>(R.id.md_billNo).setText(detail?.billNo)
        holder.itemView.findViewById<TextView>(R.id.md_statusName).setText(detail?.statusName)
        holder.itemView.findViewById<TextView>(R.id.md_itemName).setText(detail?.itemName)
        // String concatenation turns a null detail or qty into the literal text null inside the
        // quantity label.
        val qty = "等" + detail?.qty + "件商品"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).setText(qty)
        holder.itemView.findViewById<TextView>(R.id.md_createDate).setText(detail?.createdDate)
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(detail?.amt)
    }


}
