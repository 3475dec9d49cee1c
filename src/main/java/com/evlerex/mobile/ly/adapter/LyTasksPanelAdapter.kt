/*
 * Shows one row per task in a RecyclerView through a single layout. Its holder writes each JSON
 * object's task name and six per-status values, for statuses 05, 10, 20, 50, 98 and 99.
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

class LyTasksPanelAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each element must be a JSON object. Nothing here refreshes the list when this is replaced,
     * so the caller must do that.
     */
    var data = JSONArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.ly_adapter_task, null)
        return TaskHolder(view)
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TaskHolder -> holder.bind(data.getJSONObject(position))
        }
    }

    class TaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: JSONObject) {
            itemView.findViewById<TextView>(R.id.ly_task_name).text = item.getString("task_name")
            // Each status field is read as a string, so a numeric 3 shows as "3", and an absent or
            // null field shows "-" instead of an empty cell. The task name above has no such
            // fallback.
            itemView.findViewById<TextView>(R.id.ly_tv_task_05_3).text = item.getString("status_05") ?: "-"
            itemView.findViewById<TextView>(R.id.ly_tv_task_10_3).text = item.getString("status_10") ?: "-"
            itemView.findViewById<TextView>(R.id.ly_tv_task_20_3).text = item.getString("status_20") ?: "-"
            itemView.findViewById<TextView>(R.id.ly_tv_task_50_3).text = item.getString("status_50") ?: "-"
            itemView.findViewById<TextView>(R.id.ly_tv_task_98_3).text = item.getString("status_98") ?: "-"
            itemView.findViewById<TextView>(R.id.ly_tv_task_99_3).text = item.getString("status_99") ?: "-"
        }

    }

}
