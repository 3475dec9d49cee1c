/*
 * Lists stores from a JSON array, one text row per element, and reports row taps to an optional
 * listener. Each bind passes the element at that position and the adapter's current listener to
 * the holder, which shows the element's "storName" and captures that listener in its click
 * handler, so a listener set later only reaches rows bound after it.
 */
package com.evlerex.mobile.ly.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.ly.R

class LyStoreAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnLyStoreAdapterListener: OnLyStoreAdapterListener? = null

    var data = JSONArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, the row layout's own root layout params are not applied.
        val view = View.inflate(context, R.layout.ly_adapter_store, null)
        return StoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StoreViewHolder) {
            val job = data.getJSONObject(position)

            holder.bind(job,mOnLyStoreAdapterListener)
        }
    }

    interface OnLyStoreAdapterListener{
        fun onItemClick(item: JSONObject)
    }

    class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: JSONObject,mOnLyStoreAdapterListener: OnLyStoreAdapterListener?){
            val contextTV = itemView.findViewById<TextView>(R.id.ly_textview)
            contextTV.text = item.getString("storName")

            itemView.setOnClickListener {
                mOnLyStoreAdapterListener?.onItemClick(item)
            }
        }
    }

}
