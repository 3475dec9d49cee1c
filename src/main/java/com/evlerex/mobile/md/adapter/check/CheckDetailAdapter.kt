/*
 * Shows check items as one flat list inside a grouped RecyclerView adapter: there is a single
 * group with no header or footer, and each item is one child row. Callers append data through
 * addItems, which also refreshes the list. Each row is bound by looking up its views by id, and
 * the status icon is picked from the item's check status.
 */
package com.evlerex.mobile.md.adapter.check

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.check.CheckItemBo

@SuppressLint("SetTextI18n")
class CheckDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Rows read from this list by child position. It is public, so changing it directly needs the
     * caller to call notifyDataSetChanged.
     */
    var items: ArrayList<CheckItemBo> = ArrayList()

    /**
     * Appends to the current items rather than replacing them, so loading the same page twice
     * shows duplicate rows. It then redraws the whole list.
     */
    fun addItems(addItems:ArrayList<CheckItemBo>) {
        this.items.addAll(addItems)
        notifyDataSetChanged()
    }

    /**
     * There is always one group, so childPosition alone picks the item.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return items.size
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

    /**
     * Every child row uses this layout whatever the viewType.
     */
    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {

        // childPosition maps straight into items, because the single group holds every item.
        val item = items[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName

        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode

        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity

        // The label cells get fixed text, and the quantity cells get item fields shown as given,
        // without formatting.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "共盘"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = item.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = item.stockUnit

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机已盘"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = item.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit

        // A missing check status counts as not yet checked
        when (item.checkStatus ?: "0") {
            "0" -> {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon)
                    .setImageResource(R.drawable.md_icon_undone)
            }
            else -> {
                // Any non-null status other than "0", including unexpected codes, shows the done
                // icon.
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon)
                    .setImageResource(R.drawable.md_icon_done)
            }
        }
    }
}
