/*
 * Lists ShopInfo entries as punch history rows, each showing the shop name and its short enter and
 * exit times; there is one view type, and every row is inflated from the constructor's context
 * rather than the parent's.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShopInfo

import java.util.ArrayList

class PunchHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Null shows no rows; getItemCount reports 0 until a list is set.
     */
    var data: ArrayList<ShopInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored: every row uses xd_adapter_punch_history.
        return ShopViewHolder(View.inflate(context, R.layout.xd_adapter_punch_history, null))
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shopInfo = data?.get(position)
        holder.itemView.findViewById<TextView>(R.id.xd_shop_name).text = shopInfo?.name
        holder.itemView.findViewById<TextView>(R.id.xd_history_enter_time).text = shopInfo?.shortEnterTime
        holder.itemView.findViewById<TextView>(R.id.xd_history_exit_time).text = shopInfo?.shortExitTime
    }

    class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
