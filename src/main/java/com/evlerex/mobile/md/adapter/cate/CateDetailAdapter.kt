/*
 * Shows a list of CateBo entries as rows and lets the user pick one entry at level 5. A tap on a
 * row either makes that level-5 entry the only checked one and redraws the list, or hands the tap
 * to mItemClickListener. Each row's confirm button also reports to the listener. The myChecked
 * flags in data are the shared state: the click handler writes them, and onBindViewHolder reads
 * them to show the confirm button and the highlight.
 */
package com.evlerex.mobile.md.adapter.cate

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.config.CateBo

class CateDetailAdapter(
    val context: Context,
    var data: ArrayList<CateBo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional. While it is null, taps on rows that are not level 5 and taps on confirm do
     * nothing, but level-5 selection still works.
     */
    var mItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(view: View, cate: CateBo, position: Int)
        fun onConfirmClick(cate: CateBo)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = View.inflate(
            context, R.layout.md_adapter_cate_detail, null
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
            // Level 5 items are selected in place; other levels are passed to the listener
            if (data[position].level != null && data[position].level == 5) {
                // Clearing every flag first leaves at most one entry checked. For example, tapping
                // row 2 after row 0 leaves only row 2 checked.
                data.forEach {
                    it.myChecked = false
                }
                data[position].myChecked = true
                // Rebinds the rows so the previously checked row loses its confirm button and
                // highlight.
                notifyDataSetChanged()
            } else {
                mItemClickListener?.onItemClick(it, data[position], position)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).setOnClickListener {
            mItemClickListener?.onConfirmClick(data[position])
        }
        // Only a checked level-5 entry shows the confirm button and the blue background. Both
        // branches set visibility and background because a recycled view keeps whatever its last
        // bind gave it.
        if (data[position].level != null && data[position].level == 5 && data[position].myChecked) {
            holder.itemView.findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.md_adapter_cate_detail_layout).background = context.getDrawable(R.drawable.md_rectangle_b_blue)
        } else {
            holder.itemView.findViewById<TextView>(R.id.md_adapter_cate_detail_confirm).visibility = View.GONE
            holder.itemView.findViewById<ConstraintLayout>(R.id.md_adapter_cate_detail_layout).background = context.getDrawable(R.color.md_transparent)
        }
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
