/*
 * Renders bills as an expandable grouped list in which each ResDetailBillBo is a header showing
 * its bill number and a fold icon, and its items appear as child rows only while the bill is
 * expanded. Each child row shows item quantities, a status icon and a delete button that the user
 * reveals by swiping the row left. All rows share one set of adapter-level swipe fields, and a tap
 * on delete is passed to mButtonClickListener with the group and child position.
 */
package com.evlerex.mobile.md.adapter.out

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResDetailBillBo

import java.math.BigDecimal
import java.util.ArrayList

/**
 * detail is read on every count and bind call, so changes to the list or to isExpend show up on
 * the next rebind.
 */
class OutDetailAdapter(val context: Context, var detail: ArrayList<ResDetailBillBo>) : GroupedRecyclerViewAdapter(context) {
    /**
     * Raw screen X of the last ACTION_DOWN, the point that drag distance is measured from.
     */
    private var x = 0f
    /**
     * Row scroll offset at ACTION_DOWN; a value above zero means the row was already open when the
     * touch began.
     */
    private var scrollx = 0
    private var currentScrollx = 0
    var mButtonClickListener: OnButtonClickListener? = null

    override fun getGroupCount(): Int {
        return detail.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed bill reports no children, so only its header row is laid out.
        return if(detail[groupPosition].isExpend) detail[groupPosition].items.size else 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val bo = detail[groupPosition]
        holder.itemView.findViewById<TextView>(R.id.md_billNo).text = bo.billNo
        if (bo.isExpend) holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_unfold) else holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_fold)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bo = detail[groupPosition]
        val item = bo.items[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = item.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = item.receiveQty
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = item.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机退货"
        // Views are recycled, so a row that was swiped open under an earlier bind is closed again
        // here.
        holder.itemView.scrollTo(0, 0)
        holder.itemView.findViewById<View>(R.id.md_receive_detail_delete).setOnClickListener {
            if (mButtonClickListener != null) {
                // qty is a string that is parsed to Int here; a value that is not a whole number
                // throws NumberFormatException.
                mButtonClickListener!!.onDeleteClick(it, groupPosition, childPosition, item.qty.toInt())
            }
        }

        // An excessFlag of "1" wins; otherwise a totalQty above zero shows done, and zero or less
        // shows undone.
        if ("1" == item.excessFlag) {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_added)
        } else if (item.totalQty.toBigDecimal().compareTo(BigDecimal.ZERO) > 0) {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
        }

        // Swipe the row left to reveal the delete button; on release it snaps fully open or closed
        holder.itemView.setOnTouchListener { v, event ->
            val width = holder.itemView.findViewById<LinearLayout>(R.id.md_receive_detail_delete).width
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    x = event.rawX
                    Log.e("ACTION_DOWN", "$x")
                    scrollx = holder.itemView.scrollX
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: down at rawX 500 on a closed row, then a move to 380, gives 500 -
                    // 380 + 0 = 120. A distance outside 1..width is ignored, so the row stays at
                    // its last offset and is not clamped.
                    val distance = x - event.rawX + scrollx
                    Log.e("ACTION_MOVE", "$x-${event.rawX}+$scrollx=$distance")
                    if (distance > 0 && distance <= width) {
                        holder.itemView.scrollTo(distance.toInt(), 0)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    currentScrollx = holder.itemView.scrollX
                    Log.e("ACTION_UP", "$currentScrollx")
                    // With width 200, a release at offset 120 snaps fully open to 200, and an
                    // offset of 100 or less snaps closed.
                    if (currentScrollx > width / 2) {
                        holder.itemView.scrollTo(width, 0)
                    } else {
                        holder.itemView.scrollTo(0, 0)
                    }
                    // Returning true consumes the release, so the view's own touch and click
                    // handling does not run after a drag or after a touch that began on an open
                    // row.
                    return@setOnTouchListener scrollx > 0 || scrollx != currentScrollx
                }
                MotionEvent.ACTION_CANCEL -> {
                    currentScrollx = holder.itemView.scrollX
                    Log.e("ACTION_CANCEL", "$currentScrollx")
                    if (currentScrollx > width / 2) {
                        holder.itemView.scrollTo(width, 0)
                    } else {
                        holder.itemView.scrollTo(0, 0)
                    }
                    // Cancel snaps the same way as a release, so an interrupted drag never leaves
                    // the row half open.
                    return@setOnTouchListener scrollx > 0 || scrollx != currentScrollx
                }
            }
            // Down and move events end here and return false, so the view's own touch handling
            // still runs during the swipe.
            return@setOnTouchListener false
        }
    }



    interface OnButtonClickListener {
        fun onDeleteClick(view: View?, groupPosition: Int, childPosition: Int, qty: Int)
        fun onCheckClick(view: View?, groupPosition: Int, childPosition: Int)
    }
}
