/*
 * Lists check bills as rows of one group in a grouped RecyclerView adapter, with no header or
 * footer. Each row shows the bill's title, status, number, item summary and progress, and has a
 * button that passes the bill's tackId to a listener the host sets. Data is appended through
 * addData, and the host must then trigger a refresh itself.
 */
package com.evlerex.mobile.md.adapter.check

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.check.CheckBillBo

@SuppressLint("SetTextI18n")
class CheckHeaderOrderAdapter(val context: Context, var data: ArrayList<CheckBillBo>) : GroupedRecyclerViewAdapter(context) {

    /**
     * When this is null, the start button does nothing on click.
     */
    var mOnCheckHeaderOrderAdapterListener: OnCheckHeaderOrderAdapterListener? = null

    interface OnCheckHeaderOrderAdapterListener {
        fun onStartCheck(tackId: String)
    }

    /**
     * Unlike CheckDetailAdapter.addItems, this does not call notifyDataSetChanged, so new bills
     * stay hidden until the caller refreshes.
     */
    fun addData(addData: ArrayList<CheckBillBo>) {
        this.data.addAll(addData)
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        val item = data[childPosition]
        // A null holder throws here.
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = item.tackTitle
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = item.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = "盘点单"
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = item.tackNo
        // The created-date view in this shared layout is hidden for check bills.
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).visibility = View.GONE

        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName
        // The qty is put inside the count label, so a null qty prints as "null".
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = "等${item.qty}种商品"

        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "进度："
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = item.progress

        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "开始盘点"
        // Each bind replaces the button's listener, so a recycled row always acts on the bill it
        // currently shows.
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
            // The listener is read when the click happens, not at bind time. A bill with a null
            // tackId throws on click.
            mOnCheckHeaderOrderAdapterListener?.onStartCheck(item.tackId!!)
        }

    }

}
