/*
 * Shows task statuses in a RecyclerView, one row per JSON object in data, using one of two layouts
 * chosen by the row's itemViewType field. getItemViewType picks the layout, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder passes the row object and the current
 * listener to that holder's bind, which fills the name and count and wires the click.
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

class LyTaskStatusAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each element must be a JSON object, because every position is read with getJSONObject.
     * Nothing here calls a notify method, so the caller must refresh the list after changing this.
     */
    var data = JSONArray()

    interface OnLyTaskStatusAdapterListener {
        fun onItemClick(item: JSONObject)
    }

    /**
     * This is read only when a row is bound. Rows bound before it is set keep a click handler that
     * does nothing until they are rebound.
     */
    var mOnLyTaskStatusAdapterListener: OnLyTaskStatusAdapterListener? = null

    override fun getItemViewType(position: Int): Int {
        val item = data.getJSONObject(position)
        // A missing itemViewType key gives 0, so plain rows need no type field.
        return if (item.getInteger("itemViewType") == null) 0
        else item.getInteger("itemViewType")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only 1 selects the second layout. A value of 0 or any other value, such as 2, falls
            // through to layout 0.
            1 -> {
                val view = View.inflate(context, R.layout.ly_adapter_task_status1, null)
                TaskStatus1ViewHolder(view)
            }
            else -> {
                val view = View.inflate(context, R.layout.ly_adapter_task_status0, null)
                TaskStatus0ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TaskStatus1ViewHolder -> holder.bind(data.getJSONObject(position), mOnLyTaskStatusAdapterListener)
            is TaskStatus0ViewHolder -> holder.bind(data.getJSONObject(position), mOnLyTaskStatusAdapterListener)
        }
    }

    class TaskStatus0ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: JSONObject, mOnLyTaskStatusAdapterListener: OnLyTaskStatusAdapterListener?) {
            itemView.findViewById<TextView>(R.id.ly_task_status_name_0).text = item.getString("status_name")
            // The count is hidden with INVISIBLE, so its space stays reserved. It is set back to
            // VISIBLE in the other branch because a recycled holder may arrive hidden.
            if (item.getString("tasks").isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_0).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_0).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_0).text = item.getString("tasks")
            }
            itemView.setOnClickListener { mOnLyTaskStatusAdapterListener?.onItemClick(item) }
        }
    }

    /**
     * Binds the same way as the status 0 holder, but against the view ids of the second layout.
     */
    class TaskStatus1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: JSONObject, mOnLyTaskStatusAdapterListener: OnLyTaskStatusAdapterListener?) {
            itemView.findViewById<TextView>(R.id.ly_task_status_name_1).text = item.getString("status_name")
            if (item.getString("tasks").isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_1).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.ly_task_status_qty_1).text = item.getString("tasks")
            }
            itemView.setOnClickListener { mOnLyTaskStatusAdapterListener?.onItemClick(item) }
        }
    }
}
