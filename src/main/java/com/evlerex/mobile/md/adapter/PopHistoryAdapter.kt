/*
 * Shows a numbered history of quantity records as one group of child rows with no headers or
 * footers. type is fixed at construction and picks the caption shown before each quantity, so
 * every row of one adapter carries the same caption. The caller fills or replaces history, which
 * the adapter reads on each count and bind.
 */
package com.evlerex.mobile.md.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.HistoryBo
import java.math.BigDecimal

class PopHistoryAdapter(
        val context: Context,
        val type: String
) : GroupedRecyclerViewAdapter(context) {

    /**
     * Starts as an empty list; if it is set to null, getChildrenCount returns 0, so the history!!
     * in onBindChildViewHolder is never reached for it.
     */
    var history: ArrayList<HistoryBo>? = ArrayList()

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return history?.size ?: 0
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_pop_history_child
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition indexes history directly, because there is only group 0.
        val data = history!!.get(childPosition)
        // Sequence numbers start at 1: child 0 shows "1." and child 4 shows "5.".
        val sqno = (childPosition + 1).toString() + "."
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_sqno)?.setText(sqno)
        // stripTrailingZeros followed by toPlainString drops trailing decimal zeros without
        // switching to scientific notation: 2.500 shows as 2.5, and 100 stays 100 rather than
        // 1E+2.
        var qty = BigDecimal(data.qty).stripTrailingZeros().toPlainString()
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_qty)?.setText(qty)
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_unit)?.setText(data.stockUnit)
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_createdate)?.setText(data.createdDate)
        // The operator follows a fixed prefix; a null operator would be appended as the text null.
        holder?.itemView?.findViewById<TextView>(R.id.md_history_op)?.setText("操作员：" + data.operator)
        // A type outside these keys leaves the caption as the layout or an earlier bind set it.
        when (type) {
            "replenish" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("补货数量：")
            }
            "out" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("退货出库数量：")
            }
            "rtn" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("退货申请数量：")
            }
            "loss" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("损溢数量：")
            }
            "check" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("盘点数量：")
            }
            "print" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("打印数量：")
            }
            "stock" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("排面数量：")
            }
            "rtnPack" -> {
                holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.setText("装箱数量：")
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

}
