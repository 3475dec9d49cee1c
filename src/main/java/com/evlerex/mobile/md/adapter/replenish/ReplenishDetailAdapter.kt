/*
 * Shows one group of replenish items as swipeable rows, each with a delete button that slides into
 * view. The group has no header or footer, and every child uses the same row layout and reads its
 * row from replenishItems by child position. Dragging a row left moves its scroll position, and on
 * release it snaps either fully open or shut. The drag state is kept in adapter fields that all
 * rows share. A tap on the delete button is passed to mButtonClickListener with the group and
 * child positions.
 */
package com.evlerex.mobile.md.adapter.replenish

import android.annotation.SuppressLint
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

class ReplenishDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Backing list for the only group; replacing or changing it needs a notify call on the adapter
     * before the rows update.
     */
    var replenishItems = arrayListOf<ResDetailItemBo>()
    var mButtonClickListener: OnButtonClickListener? = null

    /**
     * Raw X of the last ACTION_DOWN, used as the drag origin.
     */
    private var x = 0F
    /**
     * Row scroll offset at ACTION_DOWN, so a drag continues from a row that is already open.
     */
    private var scrollx = 0
    /**
     * Row scroll offset at release, compared with scrollx to decide whether the gesture counts as
     * a swipe.
     */
    private var currentScrollx = 0

    /**
     * Child count equals the list size, and all items belong to group 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return replenishItems.size
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun getGroupCount(): Int {
        // A single group holds every item, so childPosition indexes replenishItems directly.
        return 1
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    @Suppress("NAME_SHADOWING")
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        //获取数据
        val item = replenishItems[childPosition]

        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总补货"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = item.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = item.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机补货数"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = item.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit

        // The delete button's width is read on each event because it is only known after layout.
        holder.itemView.setOnTouchListener { _, event ->
            val deleteWidth = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).width
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    x = event.rawX
                    Log.e("ACTION_DOWN", "$x")
                    scrollx = holder.itemView.scrollX
                }
                MotionEvent.ACTION_MOVE -> {
                    // Offset equals finger travel to the left plus the starting offset, e.g. down
                    // at 500, move to 380 with scrollx 0 gives dx 120.
                    val dx = x - event.rawX + scrollx
                    Log.e("ACTION_MOVE", "$x-${event.rawX}+$scrollx=$dx")
                    //表示向左滑过
                    if (dx > 0 && dx <= deleteWidth) {
                        //删除按钮显示
                        holder.itemView.scrollTo(dx.toInt(), 0)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    currentScrollx = holder.itemView.scrollX
                    Log.e("ACTION_UP", "$currentScrollx")
                    //滑动距离大于删除按钮的1/2显示删除
                    if (currentScrollx > deleteWidth / 2) {
                        //滚到删除按钮完全显示
                        holder.itemView.scrollTo(deleteWidth, 0)
                    } else {
                        //滚回起点
                        holder.itemView.scrollTo(0, 0)
                    }
                    //是否消费了滑动
                    return@setOnTouchListener if (scrollx > 0 || scrollx != currentScrollx) {
                        true
                    } else false
                }
                MotionEvent.ACTION_CANCEL -> {
                    currentScrollx = holder.itemView.scrollX
                    Log.e("ACTION_CANCEL", "$currentScrollx")
                    // Cancel snaps the same way as up, so an intercepted drag does not leave the
                    // row half open.
                    if (currentScrollx > deleteWidth / 2) {
                        //滚到删除按钮完全显示
                        holder.itemView.scrollTo(deleteWidth, 0)
                    } else {
                        //滚回起点
                        holder.itemView.scrollTo(0, 0)
                    }
                    //是否消费了滑动
                    return@setOnTouchListener if (scrollx > 0 || scrollx != currentScrollx) {
                        true
                    } else false
                }
            }
            false
        }

        // Recycled views keep their scroll offset, so each bind closes the row first.
        holder.itemView.scrollTo(0, 0)//取消滑动
        //删除按钮的点击事件
        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener {
            if (null != mButtonClickListener) {
                // childPosition is the one captured when the row was bound.
                mButtonClickListener?.onDeleteClick(it, groupPosition, childPosition)
            }
        }


    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }


    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_detail_child
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    /**
     * 按钮点击事件回调接口
     */
    interface OnButtonClickListener {
        //删除
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)

        //选中确认
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
