/*
 * Renders lossItems as the children of a single group in a GroupedRecyclerViewAdapter, with no
 * headers or footers. Each row shows an item's name, barcode, capacity, total and local quantities
 * with the stock unit, and can be dragged left by horizontal scrolling to expose a delete area
 * whose width bounds the drag. On release or cancel the row snaps fully open or closed, and
 * tapping the delete area reports group and child position through mButtonClickListener. Replacing
 * lossItems does not notify the adapter, so the caller refreshes it.
 */
package com.evlerex.mobile.md.adapter.loss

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

class LossDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Touch state is shared by every row's listener: x is the raw finger X at touch down, scrollx
     * the row's offset at touch down, and currentScrollx the offset at release.
     */
    private var x = 0f
    private var currentScrollx = 0
    private var scrollx = 0

    var mButtonClickListener: OnButtonClickListener? = null
    var lossItems: ArrayList<ResDetailItemBo> = arrayListOf()

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        // With a single group, childPosition indexes lossItems directly.
        val itemInfo = lossItems[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = itemInfo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = itemInfo.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = itemInfo.capacity

        // These two labels are fixed text, while the other fields come from the item.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总损溢"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = itemInfo.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = itemInfo.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机损溢数"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = itemInfo.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = itemInfo.stockUnit

        // Swipe the row left to reveal the delete button; snaps open or closed on release
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The width is read on every event because it is known only after the row is laid
                // out.
                val width = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).width
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString() + "")
                        scrollx = holder.itemView.scrollX

                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The offset is the start offset plus the distance moved left: down at 500
                        // with scrollx 0, then move to 420, gives 80.
                        var tem = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + tem)
                        // Offsets outside (0, width] are skipped, leaving the row at its last
                        // applied offset: with width 200, a move to 250 keeps the row where it
                        // was.
                        if (tem > 0 && tem <= width) {
                            holder.itemView.scrollTo(tem.toInt(), 0)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString() + "")
                        // Past half the width the row opens fully, otherwise it closes: with width
                        // 200, 120 snaps to 200, but 100 snaps to 0 because it is not greater than
                        // 100.
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // The release is consumed when the row started open or its offset changed,
                        // so the view's own touch handling does not also treat a drag or a closing
                        // touch as a tap.
                        return if (scrollx > 0 || scrollx != currentScrollx) {
                            true
                        } else {
                            false
                        }
                    }
                    // Cancel is handled like release, so a drag interrupted by the parent still
                    // snaps open or closed.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString() + "")
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        return if (scrollx > 0 || scrollx != currentScrollx) {
                            true
                        } else {
                            false
                        }
                    }
                }
                // Down, move and other actions return false, so the view's own touch handling
                // still runs for them.
                return false
            }

        })

        // A recycled holder keeps the previous row's scroll offset, so each bind starts the row
        // closed.
        holder.itemView.scrollTo(0, 0)

        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mButtonClickListener?.onDeleteClick(v!!, groupPosition, childPosition)
            }
        })
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return lossItems.size
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    /**
     * All rows live in this one group, with the header and footer hooks below left empty.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    /**
     * Since no group has a header or footer, getHeaderLayout and getFooterLayout return 0.
     */
    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_detail_child
    }

    interface OnButtonClickListener {
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
