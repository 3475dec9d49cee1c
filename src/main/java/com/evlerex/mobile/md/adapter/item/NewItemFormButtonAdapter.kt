/*
 * Shows each button entry of a NewItemButtonListBo as a Button in a RecyclerView and keeps the
 * entries' selected flags as the selection state. Tapping an unselected button reports it through
 * mOnFromCallBack, then clears selected on every entry, marks the tapped one and rebinds all rows,
 * so after a tap only that entry is selected. onBindViewHolder reads the flag to pick the
 * highlighted or plain background and text color, and tapping the already selected button does
 * nothing.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemButtonListBo

/**
 * The selected flags inside data are changed in place by taps, so whoever holds the same list
 * object sees the new selection.
 */
class NewItemFormButtonAdapter(val context: Context, var data: NewItemButtonListBo) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null, taps still move the selection but nothing is reported.
     */
    var mOnFromCallBack: OnFromCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = View.inflate(context, R.layout.md_adapter_new_item_button_more_button, null)
        return ItemButtonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.buttons.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).text = data.buttons.get(position).valueMean
        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).tag = data.buttons.get(position).fieldValue

        holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!data.buttons.get(position).selected) {
                    // The callback runs before the flags change, so inside it the tapped entry
                    // still reads selected false and the previous choice still reads true.
                    mOnFromCallBack?.onButtonClick(data.buttons.get(position),position)
                    for (bo in data.buttons) {
                        bo.selected = false
                    }
                    data.buttons.get(position).selected = true
                    // A full refresh is needed because the previously selected row can be anywhere
                    // in the list and must also lose its highlight.
                    notifyDataSetChanged()
                }
            }
        })

        // Both branches set the background and text color because a recycled holder may still
        // carry the other style.
        if (data.buttons.get(position).selected) {
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).background = context.getDrawable(R.drawable.md_rectangle_b_blue_s_blue)
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setTextColor(Color.parseColor("#2A68B2"))
        } else {
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).background = context.getDrawable(R.drawable.md_rectangle_b_grey)
            holder.itemView.findViewById<Button>(R.id.md_new_item_button_more_button).setTextColor(Color.parseColor("#333333"))
        }
    }

    class ItemButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    interface OnFromCallBack {
        fun onButtonClick(button: NewItemButtonBo, position: Int)
    }
}
