/*
 * Shows a flat list of OperationBillBo summaries, one card per bill with vendor, status, business,
 * batch number, date, item name, item count and amount. Each card's button opens
 * MdRtnDetailActivity for that bill through an Intent built from the adapter's context. addData
 * appends rows, but the adapter does not refresh itself there.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity
import com.evlerex.mobile.md.module.OperationBillBo

class RtnHeaderOrderAdapter (context: Context, data: ArrayList<OperationBillBo>) : GroupedRecyclerViewAdapter(context) {
    val context: Context = context
    var data: ArrayList<OperationBillBo> = data

    /**
     * Appends to the same list passed in the constructor, and triggers no refresh here.
     */
    fun addData(addData: ArrayList<OperationBillBo>) {
        data.addAll(addData)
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

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

        val head: OperationBillBo
        // childPosition maps straight to data, since there is one group with no header or footer.
        head = data.get(childPosition)

        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = head.vendName
        // Null status or business names are turned into an empty string before display.
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = head.statusName ?: ""
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = head.businessName ?: ""
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = head.operBatchNo
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).text = head.createdDate
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = head.itemName
        // Wraps the qty text in fixed wording, so a qty of "3" gives 等3种商品.
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = "等"+head.qty+"种商品"

        // The currency sign and the amount sit in two separate text views.
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "￥"
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = head.amt
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "查看单据"
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The extras operBatchId, status, hasPo and crossType carry the bill's id, its
                    // status, a fixed true, and its type02 value.
                    val intent = Intent(context, MdRtnDetailActivity::class.java)
                    intent.putExtra("operBatchId", head.operBatchId)
                    intent.putExtra("status", head.status)
                    intent.putExtra("hasPo", true)
                    intent.putExtra("crossType", head.type02)
                    context.startActivity(intent)
                }

            });
    }
}
