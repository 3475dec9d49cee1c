/*
 * Shows StringStatusBo texts as tappable rows, styled by each entry's status string. A tap runs
 * selectItem, which rewrites the statuses in the shared data list. notifyDataSetChanged then
 * rebinds every row, so after a tap exactly one row is highlighted. The tapped view and position
 * reach mItemClickListener half a second later.
 */
package com.evlerex.mobile.md.adapter.loss

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.StringStatusBo

class LossReasonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's list sees the status changes that selectItem makes.
     */
    var data: ArrayList<StringStatusBo>
    val context: Context

    constructor(context: Context, data: java.util.ArrayList<StringStatusBo>) {
        this.context = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = View.inflate(context, R.layout.md_adapter_loss_type, null);
        return LossTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).text = data[position].str
        // position is captured at bind time; the full rebind after a tap replaces every listener
        // with one for its current position.
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setOnClickListener {
            selectItem(position)
            // Rebinding all rows is what redraws the previously selected row in the unselected
            // style.
            notifyDataSetChanged()
            // Delivers the click to the listener 500 ms later.
            holder.itemView.postDelayed({
                mItemClickListener?.onItemClick(holder.itemView.findViewById<TextView>(R.id.md_loss_type), position)
            }, 500)
        }
        // status "0" means the item is not selected
        if (data[position].status == "0") {
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle3)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_blue_01))
        } else {
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle_b_blue_r_50)
            holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_white))
        }
    }

    // Marks the item at the given position as the only selected one
    private fun selectItem(position: Int) {
        // Example: with statuses ["1","0","0"] and a tap on position 2, the loop gives
        // ["0","0","0"] and the next line ["0","0","1"].
        for (bo in data) {
            bo.status = "0"
        }
        data[position].status = "1"
    }

    /**
     * Left null, taps still move the selection but nobody is told.
     */
    var mItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class LossTypeViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {}
    }
}
