/*
 * Shows a list of PropertyBo entries as key/value rows in a RecyclerView. Under a
 * GridLayoutManager, each row spans as many columns as its count, or 1 when that is null. The list
 * is assigned directly to data. setLossAmtString can later overwrite one row's value and redraw
 * only that row.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.md.R

class ItemInfoAdapter2(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: ArrayList<PropertyBo>? = null

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = View.inflate(context, R.layout.md_adapter_item_info_2, null)
        return ItemInfoViewHolder(inflate)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    // 更新利润损失
    fun setLossAmtString(lossAmtString: String) {
        // Takes the last row whose key equals the profit-loss label. With null data or no match
        // the index stays null and nothing is updated.
        val index = data?.withIndex()?.findLast { it.value.key == "利润损失" }?.index
        if (index != null) {
            data?.get(index)?.value = lossAmtString
            notifyItemChanged(index)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Reads data each time a span is requested, so spans follow the current list. A
                // null list or count gives a span of 1.
                override fun getSpanSize(position: Int): Int = data?.get(position)?.count ?: 1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_item_info_key).text = data?.get(position)?.key ?: ""
        holder.itemView.findViewById<TextView>(R.id.md_item_info_value).text = data?.get(position)?.value ?: ""
    }
}
