/*
 * Pages through one card per DpromModel, showing commit date and time, normal and discounted
 * price, validity period, quantity limit and position. Button taps go out through a listener.
 * Cards are stored in mViews at their page position so CardAdapter callers can reach them. Each
 * slot is null until the page is instantiated and is set back to null when the page is destroyed.
 * After each page is created, the adapter waits for the next global layout of that page's inner
 * layout. It then reports 1.1 times the measured height through onResetHeight and unregisters
 * itself.
 */
package com.evlerex.mobile.md.adapter.dprom

import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.dprom.DpromModel
import com.evlerex.mobile.md.util.cardpage.CardAdapter

import java.math.BigDecimal
import java.text.SimpleDateFormat

class DPromMidAdapter : PagerAdapter(), CardAdapter, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Kept the same length as mViews, so instantiateItem can write into mViews at the same index
     * it reads from mData.
     */
    private var mData = mutableListOf<DpromModel>()
    private var mViews: MutableList<CardView?> = mutableListOf()
    /**
     * Holds only the most recently instantiated page's layout, so onGlobalLayout measures that
     * page alone.
     */
    var currentCardView:View? = null
    /**
     * A value of 0 means no card elevation has been captured yet.
     */
    private var mBaseElevation: Float = 0F

    var mOnDPromMidAdapterListener: OnDPromMidAdapterListener? = null

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    override fun onGlobalLayout() {
        val viewTreeObserver = currentCardView?.viewTreeObserver
        // Unregistering here means each registration made in instantiateItem yields at most one
        // height report.
        viewTreeObserver?.removeOnGlobalLayoutListener(this)

        // Adds ten percent to the measured height; for example, 400 px is reported as 440.
        val height = (currentCardView?.height ?: 0) * 1.1
        mOnDPromMidAdapterListener?.onResetHeight(height.toInt())
    }

    override fun getCardViewAt(position: Int): CardView? {
        return mViews[position]
    }

    override fun getCount(): Int {
        return mData.size
    }

    fun addLateBill(bill: DpromModel) {
        // The null placeholder gives instantiateItem an existing slot to assign at this position.
        mViews.add(null)
        mData.add(bill)
    }

    fun clearBill() {
        mViews = mutableListOf()
        mData = mutableListOf()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context).inflate(R.layout.md_adapter_d_prom_mid, container, false)
        container.addView(inflater)
        val bill = mData[position]
        bind(bill, inflater, position, mData.size)
        val cardView = inflater.findViewById<CardView>(R.id.md_d_prom_mid_card_view)
        // The first instantiated card's elevation becomes the base for every later card.
        if (mBaseElevation == 0F) {
            mBaseElevation = cardView.cardElevation
        }
        // For example, a base elevation of 2 gives a maximum elevation of 16.
        cardView.maxCardElevation = mBaseElevation * 8
        mViews[position] = cardView

        currentCardView = inflater.findViewById<ConstraintLayout>(R.id.md_d_prom_mid_layout_0)
        val viewTreeObserver = currentCardView?.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(this)

        return inflater
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The inflated page view itself is the key object returned by instantiateItem.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // An exception from the cast, or from a position no longer present in mViews after
        // clearBill, is printed rather than thrown.
        try {
            container.removeView(`object` as View)
            mViews[position] = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bind(bill: DpromModel, inflater: View, position: Int, totalSize: Int) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日")
        // commitTime is parsed as yyyy-MM-dd HH:mm:ss; if parsing fails, the raw string is shown
        // unchanged.
        val commitTime = try {
            val parse = format.parse(bill.commitTime)
            dateFormat.format(parse)
        } catch (e: Exception) {
            bill.commitTime
        }
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_title).text = "${commitTime}临保促销"
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_item_code).text = bill.itemCode
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_item_name).text = bill.itemName
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_status_name).text = bill.statusName

        val timeFormat = SimpleDateFormat("HH:mm")
        val commitTime2 = try {
            val parse = format.parse(bill.commitTime)
            timeFormat.format(parse)
        } catch (e: Exception) {
            bill.commitTime
        }
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_time).text = commitTime2

        var salePrice = try {
            // Rounds half up to two decimals, so "12.5" is shown as 12.50. An unparsable value is
            // shown as given.
            BigDecimal(bill.salePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        } catch (e:Exception) {
            bill.salePrice
        }
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_tv_price_1).text =
                String.format("正常价：%s", salePrice?:"")
        salePrice = try {
            BigDecimal(bill.newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        } catch (e: Exception) {
            // If newPrice cannot be parsed, saleAmtOff is shown in its place.
            bill.saleAmtOff
        }
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_tv_price_2).text =
                String.format("折后价：%s", salePrice?:"")

        val beginDate = bill.beginDate
        val endDate = bill.endDate
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_tv_date).text =
                String.format("有效期：%s 至 %s", beginDate?:"", endDate?:"")
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_tv_progress).text =
                "${position + 1}/$totalSize"
        inflater.findViewById<TextView>(R.id.md_d_prom_mid_tv_limit).text =
                String.format("限  量：%s", bill.limitQty?:"")

        inflater.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
            // The listener is read when the button is tapped, so it can be set after the page is
            // created.
            mOnDPromMidAdapterListener?.onItemClick(bill)
        }
    }

    interface OnDPromMidAdapterListener {
        fun onResetHeight(height: Int)
        fun onItemClick(bill: DpromModel)
    }
}
