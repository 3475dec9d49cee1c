/*
 * Grouped adapter in which each HeaderBillBo is a vendor group whose orders sit in its bills list;
 * every group has a header row and no footer. The adapter changes no selection or fold state
 * itself: each tap is passed to OnScrollListener with its group and child positions, so the
 * listener owns flipping select or expend and refreshing the list. Binding the last group's header
 * is reported as onScrollToLast.
 */
package com.evlerex.mobile.md.adapter.receive

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.receive.HeaderBillBo

/**
 * Open purchase orders grouped by vendor. The vendor name selects the whole group, the fold icon opens or closes
 * it, an order row selects that order; DevPriVisiP "1" shows the order amounts.
 */
class ReceiveHeaderOrderAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {

    interface OnScrollListener {
        fun onScrollToLast()
        fun headClick(groupPosition: Int)
        fun headExpend(groupPosition: Int)
        fun childClick(groupPosition: Int, childPosition: Int)
    }

    var receiveOrderBills: ArrayList<HeaderBillBo>? = null
    var DevPriVisiP: String = "1"
    var mOnScrollListener: OnScrollListener? = null

    /**
     * A null list counts as zero groups, so nothing is bound.
     */
    override fun getGroupCount(): Int = receiveOrderBills?.size ?: 0

    /**
     * Children show only while expend is true; a group with 3 orders and expend false or null
     * shows just its header row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val bill = receiveOrderBills?.get(groupPosition) ?: return 0
        return if (bill.expend == true) bill.bills?.size ?: 0 else 0
    }

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = R.layout.md_adapter_order_header

    /**
     * hasFooter returns false for every group, so this layout id is never inflated.
     */
    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.md_receive_order_child

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // Called only for groups counted by getGroupCount, which is above zero only while
        // receiveOrderBills is set.
        val bo = receiveOrderBills!![groupPosition]
        val name = holder!!.itemView.findViewById<TextView>(R.id.md_header_vendName)
        name.text = bo.vendName
        name.setCompoundDrawablesWithIntrinsicBounds(if (bo.select == true) R.drawable.md_icon_checked else R.drawable.md_icon_unchecked, 0, 0, 0)
        name.setOnClickListener { mOnScrollListener?.headClick(groupPosition) }
        val fold = holder.itemView.findViewById<ImageView>(R.id.md_fold)
        fold.setImageResource(if (bo.expend == true) R.drawable.md_icon_unfold else R.drawable.md_icon_fold)
        fold.setOnClickListener { mOnScrollListener?.headExpend(groupPosition) }
        // Fires each time the last group's header is bound, including re-binds after a refresh, so
        // the listener can hear it more than once.
        if (groupPosition == groupCount - 1) mOnScrollListener?.onScrollToLast()
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition stays below bills.size because getChildrenCount returned that size for an
        // expanded group.
        val detail = receiveOrderBills!![groupPosition].bills[childPosition]
        val view = holder!!.itemView
        view.findViewById<ImageView>(R.id.md_check).setImageResource(if (detail.isSelect) R.drawable.md_icon_checked else R.drawable.md_icon_unchecked)
        view.findViewById<TextView>(R.id.md_billNo).text = detail.billNo
        view.findViewById<TextView>(R.id.md_statusName).text = detail.statusName
        view.findViewById<TextView>(R.id.md_itemName).text = detail.itemName
        // Shows the quantity as "等N件商品", e.g. qty 5 gives "等5件商品".
        view.findViewById<TextView>(R.id.md_item_qty).text = "等" + detail.qty + "件商品"
        view.findViewById<TextView>(R.id.md_createDate).text = detail.createdDate
        val amt = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
        amt.text = detail.amt
        // The amount shows only when DevPriVisiP is exactly "1", its default; any other value
        // hides it.
        amt.visibility = if ("1" == DevPriVisiP) View.VISIBLE else View.GONE
        view.setOnClickListener { mOnScrollListener?.childClick(groupPosition, childPosition) }
    }
}
