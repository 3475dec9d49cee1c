/*
 * Shows stock items as swipeable rows in a list with one group, and reports delete taps to a
 * listener. All rows are children of that single group, with no headers or footers, and each row's
 * position maps straight to an index in stockItems. Binding fills the row's text, resets its
 * horizontal scroll and attaches a touch handler. The touch handler drags the row left to reveal a
 * delete area and snaps it fully open or closed when the finger lifts. The drag state lives in
 * adapter fields shared by every row, so only one gesture is tracked at a time.
 */
package com.evlerex.mobile.md.adapter.stock

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.stock.StockItemBo

class StockDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Backs the only group: its size is the child count, and children are read from it by
     * childPosition.
     */
    var stockItems: ArrayList<StockItemBo> = arrayListOf()
    /**
     * Raw X of the last ACTION_DOWN, shared by all rows.
     */
    private var x = 0f
    /**
     * The row's scrollX when the gesture started, which is the base that move offsets are added
     * to.
     */
    private var scrollx = 0
    private var currentScrollx = 0
    var mButtonClickListener : OnButtonClickListener? = null

    /**
     * Fixed at one group, so groupPosition is always 0 and every row is a child of that group.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return stockItems.size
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
        return R.layout.md_stock_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // With a single group, childPosition indexes stockItems directly.
        val data = this.stockItems[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = data.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = data.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = data.capacity
        // Labels 1 and 4 are fixed strings; the other fields come from the bound StockItemBo.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总排面数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = data.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = data.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机排面数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = data.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = data.stockUnit
        // Swipe the row left to reveal the delete button, snapping open or closed on release
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val delete = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete)
                val deleteWidth = delete.width
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString() )
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString() )
                        // With a delete width of 200, a release at scrollX 120 (more than 100)
                        // snaps open to 200, and a release at 80 snaps closed to 0.
                        if (currentScrollx > deleteWidth / 2) {
                            holder.itemView.scrollTo(deleteWidth, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // Consumes the release if the row started open or was dragged, so a plain
                        // tap on a closed, unmoved row is not consumed here.
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The finger's leftward travel is added to the start scroll. For example,
                        // a down at 500 and a move to 420 with scrollx 0 give s = 80.
                        val s = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", "$x-${event.rawX}+$scrollx=$s" )
                        // Offsets outside 1..deleteWidth are ignored, so the row keeps its last
                        // in-range position instead of moving past either edge.
                        if (s > 0 && s <= deleteWidth) {
                            holder.itemView.scrollTo(s.toInt(), 0)
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString() )
                        if (currentScrollx > deleteWidth / 2) {
                            holder.itemView.scrollTo(deleteWidth, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                }

                return false;
            }
        })
        // Recycled row views may still be scrolled open from an earlier item, so binding closes
        // them.
        holder.itemView.scrollTo(0, 0)
        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener{
            mButtonClickListener?.onDeleteClick(it, groupPosition, childPosition)
        }
    }

    /**
     * The delete area's click listener calls onDeleteClick with the positions captured at bind
     * time.
     */
    interface OnButtonClickListener {
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
    }

}
