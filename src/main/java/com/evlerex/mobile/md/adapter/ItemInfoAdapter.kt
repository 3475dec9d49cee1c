/*
 * Lists key and value pairs from PropertyBo entries, one plain RecyclerView row each, using
 * md_adapter_item_info_2 for every view type.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.md.R

class ItemInfoAdapter(
        val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until assigned; getItemCount then reports 0, so no rows bind.
     */
    var data: ArrayList<PropertyBo>? = null

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Inflated with no parent, so the row is attached by RecyclerView rather than here.
         */
        val view = View.inflate(context, R.layout.md_adapter_item_info_2, null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null key or value is shown as an empty string.
        holder.itemView.findViewById<TextView>(R.id.md_item_info_key).text = data?.get(position)?.key ?: ""
        holder.itemView.findViewById<TextView>(R.id.md_item_info_value).text = data?.get(position)?.value ?: ""
    }

}
