/*
 * Shows a list of CateBo entries as header rows and marks the one the user tapped. A tap first
 * reports the entry to mItemClickListener, then moves the myChecked flag so the tapped entry is
 * the only checked one, and redraws the list. onBindViewHolder turns that flag into a visible
 * indicator layout and blue text, and shows grey text with no indicator for every other entry.
 */
package com.evlerex.mobile.md.adapter.cate

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.config.CateBo

class CateHeadAdapter(
    val context: Context,
    var data: ArrayList<CateBo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional. While it is null, a tap still changes the selection.
     */
    var mItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(view: View, parentCate: CateBo, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = View.inflate(
            context, R.layout.md_adapter_cate_head, null
        )
        return ItemInfoViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(
         holder: RecyclerView.ViewHolder,
         position: Int
    ) {
        holder.itemView.findViewById<TextView>(R.id.md_item_cate).text = data[position].cateName

        holder.itemView.findViewById<ConstraintLayout>(R.id.md_adapter_cate_layout).setOnClickListener {
            // The listener runs before the flags change, so it still sees the previous selection
            // in data.
            mItemClickListener?.onItemClick(it, data[position], position)
            data.forEach {
                it.myChecked = false
            }
            data[position].myChecked = true
            notifyDataSetChanged()
        }

        // Both branches set visibility and text color because a recycled view keeps whatever the
        // last bind gave it.
        if (data[position].myChecked) {
            holder.itemView.findViewById<LinearLayout>(R.id.md_adapter_cate_head_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.md_item_cate).setTextColor(Color.parseColor("#4680C9"))
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.md_adapter_cate_head_layout).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.md_item_cate).setTextColor(Color.parseColor("#333333"))
        }
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
