/*
 * Shows promotion records in the same card layout as the print list, and each card's button passes
 * its record to the listener's onPrint. onBindViewHolder forwards the row, the shared data list
 * and the listener to PrintViewHolder.bind, which fills one card from one DpromModel. Here the
 * button's enabled state and text are never set, and there is no paging.
 */
package com.evlerex.mobile.md.adapter.dprom

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.dprom.DpromModel

import kotlinx.android.synthetic.main.md_adapter_d_prom_print.view.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList

class DPromSelectAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null, button taps do nothing.
     */
    var mOnDPromPrintAdapterListener: OnDPromPrintAdapterListener? = null

    interface OnDPromPrintAdapterListener {
        fun onPrint(dProm: DpromModel)
    }

    var data: ArrayList<DpromModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_d_prom_print, null)
        return PrintViewHolder(view)
    }

    /**
     * No next-page request is made, so the list shows only what the caller puts in data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrintViewHolder) {
            holder.bind(data, position, mOnDPromPrintAdapterListener)
        }
    }

    override fun getItemCount(): Int = data.size

    class PrintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: ArrayList<DpromModel>, position: Int, mOnDPromPrintAdapterListener: OnDPromPrintAdapterListener?) {
            val dProm = data[position]
            val formatDClock = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatDay = SimpleDateFormat("yyyy年MM月dd日")
            val formatTime = SimpleDateFormat("HH:mm")

            // Falls back to the raw commitTime when it doesn't match yyyy-MM-dd HH:mm:ss, and the
            // title then carries that raw text.
            val day = try {
                formatDay.format(formatDClock.parse(dProm.commitTime))
            } catch (e: Exception) {
                dProm.commitTime
            }

            itemView.md_d_prom_print_title.text = day + "临保促销"

            itemView.md_d_prom_print_item_code.text = dProm.itemCode
            itemView.md_d_prom_print_item_name.text = dProm.itemName
            // Uses the same parse but keeps only hours and minutes, so a time part of 09:30:15
            // shows as 09:30.
            val time = try {
                formatTime.format(formatDClock.parse(dProm.commitTime))
            } catch (e: Exception) {
                dProm.commitTime
            }
            itemView.md_d_prom_print_time.text = time


            val salePrice = try {
                BigDecimal(dProm.salePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            } catch (e: Exception) {
                dProm.salePrice
            }
            itemView.md_d_prom_print_tv_price_1.text = "正常价：" + (salePrice ?: "")

            // Here the discounted price comes from saleAmtOff, rounded half up to two places, so
            // 5.005 becomes 5.01; unparsable text is shown raw, and null as empty.
            val salePriceOff = try {
                BigDecimal(dProm.saleAmtOff).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            } catch (e: Exception) {
                dProm.saleAmtOff
            }
            itemView.md_d_prom_print_tv_price_2.text = "折后价：" + (salePriceOff ?: "")

            itemView.md_d_prom_print_tv_date.text = "有效期：" + (dProm.beginDate ?: "") + " 至 " + (dProm.endDate ?: "")

            itemView.md_d_prom_print_tv_limit.text = "限  量：" + (dProm.limitQty ?: "")
            itemView.md_d_prom_print_tv_new_code.text = "生成条码：" + (dProm.barCode ?: "")

            // Replaced on each bind, so a recycled card always reports the record it currently
            // shows.
            itemView.md_part_order_btn.setOnClickListener {
                mOnDPromPrintAdapterListener?.onPrint(dProm)
            }
        }
    }

}
