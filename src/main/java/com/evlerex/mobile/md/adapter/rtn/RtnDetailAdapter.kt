/*
 * Lists ResDetailItemBo rows in one header-less group, each showing item name, barcode, capacity,
 * total and local quantities with the stock unit, and lets the user swipe a row left to reveal a
 * delete area. The touch listener scrolls the row's own content by the finger's horizontal travel,
 * up to the delete area's width, then snaps the row fully open or closed on release. A tap on the
 * delete area reports the group and child position through an optional listener. The swipe start
 * values live in adapter fields, so only one gesture's values are held at a time.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResDetailItemBo

public class RtnDetailAdapter(context: Context, rtnDetail: ArrayList<ResDetailItemBo>) : GroupedRecyclerViewAdapter(context) {
    val context: Context = context
    var rtnDetail: ArrayList<ResDetailItemBo> = rtnDetail

    // Swipe state shared by all rows
    private var x = 0f
    private var scrollx = 0
    private var currentScrollx = 0

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return rtnDetail.size

    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_part_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        val bo: ResDetailItemBo
        bo = rtnDetail.get(childPosition)

        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = bo.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = bo.capacity

        // Each of these two rows is label, value, unit: fixed label text, then the quantity, then
        // bo.stockUnit.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = bo.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = bo.stockUnit

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = bo.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = bo.stockUnit

        holder.itemView.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val deleteLayout = holder.itemView.findViewById<LinearLayout>(R.id.md_rtn_detail_delete)
                // Read on every event, so it is 0 before the delete area is laid out; then the
                // MOVE check never passes and the row does not scroll.
                val maxScrollX: Int = deleteLayout.width
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", "" + x)
                        // The starting offset lets a row that is already open continue from where
                        // it sits.
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moving left shrinks rawX and grows diffX: down at 300 on a closed row,
                        // then a move to 260, gives diffX 40, so with a 120-wide delete area the
                        // row scrolls to 40.
                        val diffX = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", "" + x + "-" + event.rawX + "+" + scrollx + "=" + diffX)
                        // Values outside 1..maxScrollX are ignored rather than clamped, so the row
                        // stays at its last accepted offset.
                        if (diffX > 0 && diffX <= maxScrollX)
                            holder.itemView.scrollTo(diffX.toInt(), 0) // 移动控件
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", "" + currentScrollx)
                        // Snaps at half the width: with a width of 120, an offset of 70 opens
                        // fully to 120 and an offset of 50 closes to 0.
                        if (currentScrollx > maxScrollX / 2) {
                            holder.itemView.scrollTo(maxScrollX, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // Returns true to consume the release when the row started open or moved,
                        // so it is not treated as a click; a plain tap on a closed row, with both
                        // offsets at 0, returns false.
                        if (scrollx > 0 || scrollx != currentScrollx) { // 平移单击后事件拦截
                            return true
                        }
                    }
                    // Applies the same snapping and consuming as ACTION_UP to a gesture the system
                    // cancels.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", "" + currentScrollx)
                        if (currentScrollx > maxScrollX / 2) {
                            holder.itemView.scrollTo(maxScrollX, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        if (scrollx > 0 || scrollx != currentScrollx) { // 平移单击后事件拦截
                            return true
                        }
                    }
                }
                return false
            }
        })
        // A bound view may be recycled from a row that was left open, so each bind starts the row
        // closed.
        holder.itemView.scrollTo(0,0);
        holder.itemView.findViewById<LinearLayout>(R.id.md_rtn_detail_delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v:View) {
                    if (mButtonClickListener != null) {
                        // The positions passed are the ones captured when this row was bound.
                        mButtonClickListener!!.onDeleteClick(v,groupPosition,childPosition)
                    }
                }
            })

    }

    var mButtonClickListener: OnButtonClickListener? = null
    interface OnButtonClickListener {
        fun onDeleteClick(v: View,groupPosition: Int, childPosition: Int)

        fun onCheckClick(v: View,groupPosition: Int, childPosition: Int)
    }

}
