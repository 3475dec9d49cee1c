/*
 * Lists replenish reasons as tappable text chips, one per FieldBo in data, showing its valueMean.
 * A tap on the chip reports the chip view and its position to mItemClickListener. A touch listener
 * on the row swaps the chip's background and text colour on press and switches them back on
 * release or cancel.
 */
package com.evlerex.mobile.md.adapter.replenish

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.common.model.FieldBo

/**
 * data is read on each bind, so changes to the list need a notify call to show.
 */
class ReplenishReasonAdapter(val context: Context, var data: ArrayList<FieldBo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //点击事件
    var mItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //为recyclerView加载布局文件
        val view = View.inflate(context, R.layout.md_adapter_loss_type, null)
        return ReplenishReasonViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).text = data[position].valueMean

        //点击时如果设置了回调，则回调点击事件
        holder.itemView.findViewById<TextView>(R.id.md_loss_type).setOnClickListener {
            if (null != mItemClickListener) {
                mItemClickListener?.onItemClick(holder.itemView.findViewById<TextView>(R.id.md_loss_type), position)
            }
        }

        holder.itemView.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Pressed look. The chip changes here, and the row touch listener returns
                    // false for this event.
                    holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle3)
                    holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_blue_01))
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Restores the resting look, and the up or cancel is reported as handled.
                    holder.itemView.findViewById<TextView>(R.id.md_loss_type).background = context.getDrawable(R.drawable.md_rectangle_b_blue_r_50)
                    holder.itemView.findViewById<TextView>(R.id.md_loss_type).setTextColor(context.resources.getColor(R.color.md_white))
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * A plain holder: views are looked up by id on each bind.
     */
    class ReplenishReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
