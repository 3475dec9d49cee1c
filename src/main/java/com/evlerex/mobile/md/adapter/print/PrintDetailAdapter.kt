/*
 * Shows a list of PrintItemBo entries as the child rows of one group, with no header or footer.
 * Each row can be dragged left to reveal a delete panel. onBindChildViewHolder fills the row's
 * text views, starts the row closed and attaches a touch listener. That listener tracks a drag
 * from ACTION_DOWN through ACTION_MOVE to ACTION_UP or ACTION_CANCEL, then snaps the row open or
 * shut. The drag state lives in adapter fields shared by all rows, and taps on the revealed panel
 * go to mButtonClickListener.
 */
package com.evlerex.mobile.md.adapter.print

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.print.PrintItemBo

class PrintDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Row offset read when the finger lifts; it is compared with half the delete panel's width to
     * choose the snap.
     */
    private var currentScrollx: Int = 0
    var mButtonClickListener: OnButtonClickListener? = null
    var printBills = ArrayList<PrintItemBo>()
    /**
     * This and x hold the row offset and the raw screen X captured at ACTION_DOWN, so a drag that
     * starts on an already opened row continues from its open position.
     */
    private var scrollx: Int = 0
    private var x: Float = 0.toFloat()


    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The row count comes straight from printBills, so a changed list takes effect on the next
        // refresh.
        return  printBills.size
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
        return R.layout.md_print_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        val bo: PrintItemBo = printBills[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = bo.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = bo.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总打印数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = bo.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = "张"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机打印数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = bo.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = "张"
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val delete: LinearLayout = holder.itemView.findViewById(R.id.md_print_detail_delete)
                // The delete panel's width is the furthest the row may slide, for example 120 px.
                val mMaxRight = delete.getWidth()
                when (event.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.getRawX()
                        Log.e("ACTION_DOWN", x.toString() + "")
                        scrollx = holder.itemView.getScrollX()//获取当前控件X轴的偏移量

                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 负数为右拉，正为左拉 scrollx != 0  说明已展开
                        val dx = x - event.getRawX() + scrollx
                        Log.e("ACTION_MOVE", "" + x + "-"+ event.getRawX() +"+"+ scrollx + "="+ dx)
                        // dx is the shift the row should have. A touch at rawX 500 on a closed row
                        // that moves to 440 gives 500 - 440 + 0 = 60, which lies within 0..120, so
                        // the row scrolls to 60. Moves outside that range leave the row where it
                        // was.
                        if (dx > 0 && dx <= mMaxRight) {
                            holder.itemView.scrollTo(dx.toInt(), 0)
                        }

                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.getScrollX()
                        val tag = if (event.getAction() == MotionEvent.ACTION_UP) "ACTION_UP" else "ACTION_CANCEL"
                        Log.e(tag, currentScrollx.toString() + "")
                        // With a 120 px panel, an offset of 61 opens the row fully to 120, while
                        // an offset of 60 or less closes it to 0.
                        if (currentScrollx > mMaxRight / 2) {
                            holder.itemView.scrollTo(mMaxRight, 0)

                        } else {
                            holder.itemView.scrollTo(0, 0)

                        }
                        // The lift is consumed only when the row was open at touch down or moved
                        // during the gesture, so a plain tap on a closed row returns false.
                        return scrollx > 0 || scrollx != currentScrollx
                    }


                }

                return false
            }
        })
        // Recycled row views keep their scroll offset, so each bind starts the row closed.
        holder.itemView.scrollTo(0, 0)
        // The listener is read at click time and receives the positions captured when this row was
        // bound.
        holder.itemView.findViewById<LinearLayout>(R.id.md_print_detail_delete).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                if (mButtonClickListener != null) {
                    mButtonClickListener!!.onDeleteClick(v, groupPosition, childPosition)
                }
            }
        })
    }


    /**
     * Callbacks for row buttons; this adapter invokes only onDeleteClick.
     */
    interface OnButtonClickListener {
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)

        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }


}
