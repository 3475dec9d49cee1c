/*
 * Lists PrintBillBo records as the child rows of a single group, with no header or footer, and
 * binds each row's text from one bill. The list passed to the constructor is the one read for the
 * row count, and addData appends to it. Each row's button reports that bill's labId through
 * mPrintHeaderOrderAdapterListener.
 */
package com.evlerex.mobile.md.adapter.print

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.print.PrintBillBo

class PrintHeaderOrderAdapter(context: Context, var data: ArrayList<PrintBillBo>) : GroupedRecyclerViewAdapter(context){


    var mPrintHeaderOrderAdapterListener: PrintHeaderOrderAdapterListener? = null
    interface PrintHeaderOrderAdapterListener {
        fun onPrint(labId: String )
    }
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data.size
    }

    /**
     * Appends to the same list that getChildrenCount reads, so the new rows appear once the
     * adapter is refreshed.
     */
    fun addData(addData: ArrayList<PrintBillBo>) {
        this.data.addAll(addData)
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

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val order = data[childPosition]
        // holder is declared nullable here, and the !! throws if it is null; the later lines rely
        // on the smart cast this gives.
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = order.labTitle
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = order.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = order.businessName
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = order.labNo
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).text = order.createdTime
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = order.itemName
        // Puts qty between fixed text, so a qty of 3 appears in the middle of the label.
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = "等" + order.qty + "种商品"
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "打印数量："
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = order.printNum
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "开始打印"
        // The listener is checked at tap time, so one set after binding still receives taps. order
        // is the bill bound to this row when the click listener was attached.
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener(View.OnClickListener {
            if (mPrintHeaderOrderAdapterListener != null) {
                mPrintHeaderOrderAdapterListener!!.onPrint(labId = order.labId)
            }
        })
    }

}
