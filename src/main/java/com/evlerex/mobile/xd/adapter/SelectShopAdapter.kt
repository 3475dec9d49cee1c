/*
 * Lists ShopInfo rows showing code, name and an optional tag, with alternating row colors, and
 * reports a tapped row through OnButtonClickListener. The caller sets data and
 * mOnButtonClickListener, and getItemCount and onBindViewHolder read data directly. The touch
 * listener set in onBindViewHolder paints a pressed color on down, restores the row color on up or
 * cancel, and calls onItemClick on up.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShopInfo

class SelectShopAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null counts as an empty list, because getItemCount then returns 0 and no row is bound.
     */
    var data: ArrayList<ShopInfo>? = null

    var mOnButtonClickListener: OnButtonClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.xd_adapter_select_shop, null)
        return ShopViewHolder(view)
    }

    class ShopViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shop = data?.get(position)
        holder.itemView.findViewById<TextView>(R.id.xd_shop_code).text = shop?.code
        holder.itemView.findViewById<TextView>(R.id.xd_shop_name).text = shop?.name

        // The tag shows only for shops with a non-blank enterTime. Both branches set visibility
        // because a recycled view keeps the value from its last row.
        if (shop?.enterTime.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.xd_shop_tag).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.xd_shop_tag).visibility = View.VISIBLE
        }

        // Even positions get the tinted color and odd ones white, so position 0 is tinted and
        // position 1 is white. The up and cancel branches below repeat this choice to undo the
        // pressed color.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        holder.itemView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        holder.itemView.setBackgroundColor(Color.parseColor("#F6F6F6"))
                        return false
                    }

                    // Returning true consumes the up event. The listener field is read at touch
                    // time, so a listener set after binding still receives the tap.
                    MotionEvent.ACTION_UP -> {
                        if (position % 2 == 0) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                        }
                        mOnButtonClickListener?.onItemClick(shop!!)
                        return true
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        if (position % 2 == 0) {
                            holder.itemView.setBackgroundColor(Color.parseColor("#EAF3FF"))
                        } else {
                            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                        }
                        return false
                    }

                    else -> return false
                }
            }
        })
    }

    /**
     * 定义一个点击事件的接口
     */
    interface OnButtonClickListener {
        fun onItemClick(shop: ShopInfo)
    }
}
