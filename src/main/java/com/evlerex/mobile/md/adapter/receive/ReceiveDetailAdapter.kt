/*
 * Shows receiving bills as a grouped list: each bill is a group with a header row, and its items
 * appear as child rows only while the bill is expanded. The header shows the bill number and a
 * fold or unfold icon. Child rows show item details and a status icon, and forward delete taps to
 * a registered OnButtonClickListener. When the cross type is "IB-0", a child row can also be
 * swiped left to uncover its delete area. The swipe uses the adapter's shared touch fields, so
 * only one gesture is tracked at a time.
 */
package com.evlerex.mobile.md.adapter.receive

import android.annotation.SuppressLint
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
import com.evlerex.mobile.md.module.ResDetailItemBo
import java.math.BigDecimal

class ReceiveDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {
    /**
     * Receives delete taps from child rows. When it is null, taps on the delete area do nothing.
     */
    private var mButtonClickListener: OnButtonClickListener? = null
    /**
     * Only the value "IB-0" turns on swipe-to-reveal for child rows. Any other value, including
     * null, leaves rows fixed.
     */
    private var crossType: String? = null

    /**
     * 按下时的x坐标
     */
    private var x: Float = 0f

    /**
     * 按下时条目的x轴滚动偏移量
     */
    private var scrollx: Int = 0

    /**
     * 抬起或取消时条目的x轴滚动偏移量
     */
    private var currentScrollx: Int = 0

    /**
     * 接收数量显示开关，"1"时显示。默认为1。
     */
    private var devQtyVisiP = "1"

    /**
     * 数量显示开关，"1"时显示，否则隐藏相关视图。默认为1。
     */
    private var inbQtyVisiSP = "1"

    /**
     * 单据数量显示开关，"1"时显示。默认为1。
     */
    private var inbQtyVisiQP = "1"
    /**
     * One entry per group. Replacing the list does not notify the RecyclerView, so the caller must
     * request a refresh afterwards.
     */
    private var receiveBills: List<ResDetailBillBo> = ArrayList()

    fun getMButtonClickListener(): OnButtonClickListener? {
        return mButtonClickListener
    }

    fun setMButtonClickListener(mButtonClickListener: OnButtonClickListener?) {
        this.mButtonClickListener = mButtonClickListener
    }

    fun getCrossType(): String? {
        return crossType
    }

    fun setCrossType(crossType: String?) {
        this.crossType = crossType
    }

    fun getReceiveBills(): List<ResDetailBillBo> {
        return receiveBills
    }

    fun setReceiveBills(receiveBills: List<ResDetailBillBo>) {
        this.receiveBills = receiveBills
    }

    override fun getGroupCount(): Int {
        return receiveBills.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed bill reports zero children, so collapsing or expanding a bill is done by
        // flipping its expand flag and then refreshing.
        return if (receiveBills[groupPosition].isExpend()) receiveBills[groupPosition].getItems().size else 0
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
        val bo = receiveBills[groupPosition]
        holder.itemView.findViewById<TextView>(R.id.md_billNo).setText(bo.getBillNo())
        if (bo.isExpend()) {
            // The icon tracks the same expand flag that getChildrenCount reads, so header and
            // children stay consistent after a refresh.
            holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_fold)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bo: ResDetailItemBo = receiveBills[groupPosition].getItems()[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).setText(bo.itemName)
        holder.itemView.findViewById<TextView>(R.id.md_barcode).setText(bo.barCode)
        holder.itemView.findViewById<TextView>(R.id.md_capacity).setText(bo.capacity)
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).setText(bo.stockUnit)

        // Each quantity field is written only when its switch is "1". All three switches default
        // to "1".
        if ("1" == inbQtyVisiQP) {
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).setText(bo.totalQty)
        }

        if ("1" == devQtyVisiP) {
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).setText(bo.receiveQty)
        }

        if ("1" == inbQtyVisiSP) {
            holder.itemView.findViewById<TextView>(R.id.md_item_qty).setText(bo.qty)
        } else {
            // Hides the quantity label and the stock unit text while leaving their space in the
            // layout.
            holder.itemView.findViewById<View>(R.id.md_item_adapter_text_4).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.md_item_adapter_text_6).visibility = View.INVISIBLE
        }

        // Recycled rows may still be scrolled open from an earlier swipe, so every bind starts the
        // row closed.
        holder.itemView.scrollTo(0, 0)

        // The group and child positions are captured at bind time and passed unchanged to
        // onDeleteClick.
        holder.itemView.findViewById<View>(R.id.md_receive_detail_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val listener = getMButtonClickListener()
                if (listener != null) {
                    listener.onDeleteClick(v, groupPosition, childPosition)
                }
            }
        })

        // Status precedence: an excess item shows the "added" icon; otherwise a total above zero
        // shows "done"; otherwise "undone". totalQty must be a numeric string, because the
        // BigDecimal constructor throws on anything else.
        if ("1" == bo.excessFlag) {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_added)
        } else {
            if (BigDecimal(bo.totalQty).compareTo(BigDecimal.ZERO) > 0) {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
            }
        }
        if ("IB-0" == this.crossType) {
            holder.itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val ll = holder.itemView.findViewById<LinearLayout>(R.id.md_receive_detail_delete)
                    // The swipe distance is capped at the delete area's measured width.
                    val menuWidth = ll.width
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            x = event.rawX
                            Log.e("ACTION_DOWN", x.toString())
                            scrollx = holder.itemView.scrollX
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // Moving the finger left makes dx grow. For example, a menu 200 wide,
                            // a press at rawX 500 with scrollx 0, and a move to rawX 380 give dx =
                            // 120, so the row scrolls 120. A move to the right gives dx ≤ 0, which
                            // is ignored.
                            val dx = x - event.rawX + scrollx
                            Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + dx)
                            if (dx > 0 && dx <= menuWidth) holder.itemView.scrollTo(dx.toInt(), 0)
                        }

                        MotionEvent.ACTION_UP -> {
                            currentScrollx = holder.itemView.scrollX
                            Log.e("ACTION_UP", currentScrollx.toString())
                            // Snaps to whichever end is nearer. With menuWidth 200, a release at
                            // 120 opens the row fully, and a release at 90 closes it.
                            if (currentScrollx > menuWidth / 2) holder.itemView.scrollTo(menuWidth, 0)
                            else holder.itemView.scrollTo(0, 0)
                            // The up event is consumed if the row was open at press time or its
                            // offset changed during the gesture. A plain tap on a closed row
                            // returns false.
                            return scrollx > 0 || scrollx != currentScrollx
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            currentScrollx = holder.itemView.scrollX
                            Log.e("ACTION_CANCEL", currentScrollx.toString())
                            if (currentScrollx > menuWidth / 2) holder.itemView.scrollTo(menuWidth, 0)
                            else holder.itemView.scrollTo(0, 0)
                            return scrollx > 0 || scrollx != currentScrollx
                        }
                    }
                    // ACTION_DOWN and ACTION_MOVE fall through to this line, so the row's own
                    // touch handling still runs for them.
                    return false
                }
            })
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    /**
     * The adapter itself calls only onDeleteClick. Both callbacks receive the tapped view and the
     * item's group and child positions.
     */
    interface OnButtonClickListener {
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)

        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
