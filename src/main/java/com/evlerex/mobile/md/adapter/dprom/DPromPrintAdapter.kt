/*
 * Shows promotion records as cards with a print button, and asks its listener for the next page
 * when the last row is bound. onBindViewHolder hands the row, the shared data list and the
 * listener to PrintViewHolder.bind, which fills one card from one DpromModel. The caller owns
 * data, page and the listener, and the adapter reads them only while binding.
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

class DPromPrintAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null, print taps and next-page requests are dropped, since both go through a safe call.
     */
    var mOnDPromPrintAdapterListener: OnDPromPrintAdapterListener? = null

    interface OnDPromPrintAdapterListener {
        fun onPrint(dProm: DpromModel)
        fun onNextPage(page: Int) //页数
    }

    var data: ArrayList<DpromModel> = ArrayList()
    /**
     * Passed to onNextPage as is; while it stays 0 no request is ever made.
     */
    var page = 0 //下一页页数

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.md_adapter_d_prom_print, null)
        return PrintViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrintViewHolder) {
            holder.bind(data, position, mOnDPromPrintAdapterListener)
        }
        // With 20 rows and page 2, binding position 19 calls onNextPage(2), and does so again each
        // time that last row is rebound while page is nonzero.
        if (page != 0 && position + 1 == data.size) {
            mOnDPromPrintAdapterListener?.onNextPage(page)
        }
    }

    override fun getItemCount(): Int = data.size

    class PrintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: ArrayList<DpromModel>, position: Int, mOnDPromPrintAdapterListener: OnDPromPrintAdapterListener?) {
            val dProm = data[position]
            val formatDClock = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatDay = SimpleDateFormat("yyyy年MM月dd日")
            val formatTime = SimpleDateFormat("HH:mm")

            // commitTime is read as yyyy-MM-dd HH:mm:ss and shown as a date only; if it doesn't
            // parse, the raw string is used.
            val day = try {
                formatDay.format(formatDClock.parse(dProm.commitTime))
            } catch (e: Exception) {
                dProm.commitTime
            }
            // A null, zero or unparsable printTimes leaves the button enabled as 打印, and any other
            // value disables it as 已打印. BigDecimal.toInt drops the fraction, so 0.4 counts as 0
            // and stays printable. Every branch sets both fields, so a recycled card never keeps
            // the previous row's state.
            try {
                if (dProm.printTimes == null) {
                    itemView.md_part_order_btn.isEnabled = true
                    itemView.md_part_order_btn.text = "打印"
                } else {
                    if (BigDecimal(dProm.printTimes).toInt() == 0) {
                        itemView.md_part_order_btn.isEnabled = true
                        itemView.md_part_order_btn.text = "打印"
                    } else {
                        itemView.md_part_order_btn.isEnabled = false
                        itemView.md_part_order_btn.text = "已打印"
                    }
                }
            }catch (e:Exception){
                itemView.md_part_order_btn.isEnabled = true
                itemView.md_part_order_btn.text = "打印"
            }

            itemView.md_d_prom_print_title.text = "${day}临保促销"
            itemView.md_d_prom_print_item_code.text = dProm.itemCode
            itemView.md_d_prom_print_item_name.text = dProm.itemName
            itemView.md_d_prom_print_status_name.text = dProm.statusName

            val time = try {
                formatTime.format(formatDClock.parse(dProm.commitTime))
            } catch (e: Exception) {
                dProm.commitTime
            }
            itemView.md_d_prom_print_time.text = time


            val salePrice = try {
                // Rounds half up to two places, so 12.345 becomes 12.35 and 8 becomes 8.00;
                // unparsable text is shown raw, and null as empty.
                BigDecimal(dProm.salePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            } catch (e: Exception) {
                dProm.salePrice
            }
            itemView.md_d_prom_print_tv_price_1.text = "正常价：" + (salePrice ?: "")

            val salePriceOff = try {
                BigDecimal(dProm.newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            } catch (e: Exception) {
                dProm.saleAmtOff
            }
            itemView.md_d_prom_print_tv_price_2.text = "折后价：" + (salePriceOff ?: "")

            itemView.md_d_prom_print_tv_date.text = "有效期：" + (dProm.beginDate ?: "") + " 至 " + (dProm.endDate ?: "")

            itemView.md_d_prom_print_tv_limit.text = "限  量：" + (dProm.limitQty ?: "")
            itemView.md_d_prom_print_tv_new_code.text = "生成条码：" + (dProm.barCode ?: "")

            // Replaced on every bind, so a recycled card prints the row it now shows.
            itemView.md_part_order_btn.setOnClickListener {
                mOnDPromPrintAdapterListener?.onPrint(dProm)
            }
        }
    }

}
