/*
 * Lists FieldBo entries by their valueMean text in a RecyclerView and reports a row tap, with the
 * tapped view, entry and position, through mItemClickListener. addData appends to the same list
 * that getItemCount and binding read, then refreshes every row.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.common.model.FieldBo

class NewItemSearchAdapter(val context: Context, var data: ArrayList<FieldBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mItemClickListener: OnItemClickListener? = null

    /**
     * The passed list is appended to the existing one in place, so the caller's original list
     * grows too; an empty addData still triggers a full refresh.
     */
    fun addData(addData: ArrayList<FieldBo>) {
        data.addAll(addData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_new_item_search, null)
        return ItemInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_new_item_search_text).text = data.get(position).valueMean

        // The listener is read at tap time, so one set after binding still receives taps; while it
        // is null taps are ignored.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClickListener?.onItemClick(v!!,data.get(position),position)
            }
        })
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, field: FieldBo, position: Int)
    }
}
