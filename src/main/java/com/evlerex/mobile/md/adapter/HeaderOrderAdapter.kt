/*
 * Shows a flat list of operation bills as one group of child rows with no headers or footers, one
 * row per entry in data. Each bind first writes the common fields. It then resets the colors, the
 * button text, the click listener and the quantity caption. Last, businessType and billType choose
 * the caption, the colors and which detail activity the button opens. addData appends more bills
 * to the same list that the counts and binds read.
 */
package com.evlerex.mobile.md.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.module.OperationBillBo

class HeaderOrderAdapter(
        val context: Context,
        var data: ArrayList<OperationBillBo>
) : GroupedRecyclerViewAdapter(context) {

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every group reports the full list size, which gives one row per bill only because
        // getGroupCount fixes the group count at one.
        return data.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getHeaderLayout(viewType: Int): Int {
        // Layout id 0 is never inflated, because hasHeader and hasFooter return false for every
        // group.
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

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition indexes data directly, since all rows live in the single group 0.
        val order = data[childPosition]
        // holder!! throws if the library ever passes a null holder.
        var tvTitle = holder!!.itemView.findViewById<TextView>(R.id.md_vendName)
        tvTitle.text = order.title
        var tvTitleStatus = holder.itemView.findViewById<TextView>(R.id.md_statusName)
        tvTitleStatus.text = order.statusName
        var tvBusiness = holder.itemView.findViewById<TextView>(R.id.md_businessName)
        tvBusiness.text = order.billTypeName
        var tvNo = holder.itemView.findViewById<TextView>(R.id.md_operBatchNo)
        tvNo.text = order.operBatchNo
        var tvCreated = holder.itemView.findViewById<TextView>(R.id.md_createdDate)
        tvCreated.text = order.operTime
        var tvItemName = holder.itemView.findViewById<TextView>(R.id.md_itemName)
        tvItemName.text = order.itemName
        var tvItemQty = holder.itemView.findViewById<TextView>(R.id.md_item_qty)
        // The item count is placed inside a fixed label, so a count of 3 yields that label with 3
        // in the middle.
        tvItemQty.text = "等" + order.count + "种商品"
        var onOrderQty = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2)
        // Quantity is the default figure; the businessType 7 with billType 72 branch overwrites it
        // with amt.
        onOrderQty.text = order.qty
        // These resets run before the when so that a recycled row does not keep the colors, button
        // text, caption or listener of a bill bound to it earlier; a bill that no branch matches,
        // including businessType 7 with a billType other than 72, shows a blank button that does
        // nothing.
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#333333"))
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#333333"))
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener(null)
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = ""
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = ""
        when {
            // Code 4 sets a quantity caption and wires the button to MdStockDetailActivity,
            // passing the batch id, title and status.
            order.businessType == "4" -> {
                var btnDetail = holder.itemView.findViewById<Button>(R.id.md_part_order_btn)
                btnDetail.text = "查看单据"
                var onOrderTitle = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1)
                onOrderTitle.text = "排面数量："
                // The listener captures this row's order, so a click opens the bill bound at that
                // moment.
                holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                    val intent = Intent(context, MdStockDetailActivity::class.java)
                    intent.putExtra("operBatchId", order.operBatchId)
                    intent.putExtra("title", order.title)
                    intent.putExtra("status", order.status)
                    context.startActivity(intent)
                }
            }
            order.businessType == "5" -> {
                var btnDetail = holder.itemView.findViewById<Button>(R.id.md_part_order_btn)
                btnDetail.text = "查看单据"
                var onOrderTitle = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1)
                onOrderTitle.text = "损溢数量："
                // Only a billType of exactly "Out" picks the first color pair; any other value,
                // null included, gets the second.
                if (order.billType == "Out") {
                    holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#C74C4C"))
                    holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#C74C4C"))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#398408"))
                    holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#398408"))
                }
                holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                    // Besides the common extras, the loss detail screen receives billType as
                    // lossType and reason as lossReason.
                    val intent = Intent(context, MdLossDetailActivity::class.java)
                    intent.putExtra("operBatchId", order.operBatchId)
                    intent.putExtra("title", order.title)
                    intent.putExtra("status", order.status)
                    intent.putExtra("lossType", order.billType)
                    intent.putExtra("lossReason", order.reason)
                    context.startActivity(intent)
                }
            }
            order.businessType == "7" -> {
                // For businessType 7 only billType 72 changes the row: the amount replaces the
                // quantity behind a currency caption, and the button opens
                // MdReplenishDetailActivity with the reason as replenishReason.
                if (order.billType == "72") {
                    var tvTitle = holder.itemView.findViewById<TextView>(R.id.md_vendName)
                    tvTitle.text = order.title
                    var btnDetail = holder.itemView.findViewById<Button>(R.id.md_part_order_btn)
                    btnDetail.text = "查看单据"
                    var onOrderTitle = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1)
                    onOrderTitle.text = "￥"
                    var onOrderQty = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2)
                    onOrderQty.text = order.amt
                    holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                        val intent = Intent(context, MdReplenishDetailActivity::class.java)
                        intent.putExtra("operBatchId", order.operBatchId)
                        intent.putExtra("title", order.title)
                        intent.putExtra("status", order.status)
                        intent.putExtra("replenishReason", order.reason)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }


    /**
     * Appends without calling any notify method, so new rows appear only after the caller notifies
     * the adapter; duplicate bills are kept.
     */
    fun addData(addData: ArrayList<OperationBillBo>) {
        data.addAll(addData)
    }

}
