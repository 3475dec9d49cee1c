/*
 * Pager adapter that shows operation bills as cards and implements CardAdapter, so a card-page
 * helper can read each page's CardView and the shared base elevation. Bills come in one at a time
 * through addLateBill, which grows the bills and views lists together so an index means the same
 * bill in both. instantiateItem fills a bill's card slot when the pager builds its page, and
 * destroyItem empties it again. A tap on a card calls open with the bill bound to that page.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter

/**
 * Cards of the operation bills still in progress, above a list screen. A tap goes to the listener when the screen
 * set one, else opens the bill's detail screen by its business type so the work goes on.
 */
class HeaderWorkAdapter(private val context: Context) : PagerAdapter(), CardAdapter {

    interface OnItemClickListener {
        fun onItemClick(bill: OperationBillBo)
    }

    /**
     * Parallel to views: index i of bills is the bill whose card, while its page exists, sits at
     * index i of views.
     */
    private val bills = ArrayList<OperationBillBo>()
    private val views = ArrayList<CardView?>()
    private var baseElevation = 0f
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * Adds a null slot with each bill so views[position] = card in instantiateItem and
     * getCardViewAt stay in range for every counted page.
     */
    fun addLateBill(bill: OperationBillBo) {
        bills.add(bill)
        views.add(null)
    }

    override fun getBaseElevation(): Float = baseElevation

    /**
     * getOrNull gives null both for a page not built or already destroyed and for an index past
     * the end.
     */
    override fun getCardViewAt(position: Int): CardView? = views.getOrNull(position)

    override fun getCount(): Int = bills.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.md_adapter_header_work, container, false)
        container.addView(view)
        val bill = bills[position]
        // Title falls back in order: title, then tackTitle, vendName and businessName; a null
        // count shows "0种商品".
        view.findViewById<TextView>(R.id.md_work_title).text = bill.title ?: bill.tackTitle ?: bill.vendName ?: bill.businessName
        view.findViewById<TextView>(R.id.md_work_status).text = bill.statusName
        view.findViewById<TextView>(R.id.md_work_no).text = bill.operBatchNo
        view.findViewById<TextView>(R.id.md_work_qty).text = "${bill.count ?: 0}种商品"
        view.findViewById<TextView>(R.id.md_work_time).text = bill.operTime ?: bill.createdDate
        val card = view.findViewById<CardView>(R.id.md_work_card)
        // The first card inflated sets baseElevation and later cards reuse it; each card's
        // maxCardElevation is that base times CardAdapter.MAX_ELEVATION_FACTOR.
        if (baseElevation == 0f) baseElevation = card.cardElevation
        card.maxCardElevation = baseElevation * CardAdapter.MAX_ELEVATION_FACTOR
        views[position] = card
        view.setOnClickListener { open(bill) }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        // Clears the slot so getCardViewAt reports no card for a removed page; the bounds check
        // keeps a position past the list from throwing.
        if (position < views.size) views[position] = null
    }

    private fun open(bill: OperationBillBo) {
        // With a listener set, it alone handles the tap and no intent is built.
        mOnItemClickListener?.let {
            it.onItemClick(bill)
            return
        }
        // Business type "1" opens the receive detail and "2" the out detail, both with hasPo true
        // and the bill's id as billString; "4" opens the stock detail with the title; any other
        // type returns and nothing opens.
        val intent = when (bill.businessType) {
            "1" -> Intent(context, MdReceiveDetailActivity::class.java)
                    .putExtra("vendId", bill.vendId).putExtra("vendName", bill.vendName)
                    .putExtra("billString", bill.billId).putExtra("hasPo", true)
            "2" -> Intent(context, MdOutDetailActivity::class.java)
                    .putExtra("vendId", bill.vendId).putExtra("billString", bill.billId)
                    .putExtra("crossType", bill.crossType).putExtra("hasPo", true)
            "4" -> Intent(context, MdStockDetailActivity::class.java).putExtra("title", bill.title)
            else -> return
        }
        // operBatchId and status go on whichever of the three intents was built.
        intent.putExtra("operBatchId", bill.operBatchId).putExtra("status", bill.status)
        context.startActivity(intent)
    }
}
