/*
 * Lists task-assignment records from a JSON array and reports row taps to an optional listener.
 * The view type comes from each record's "task_type" field, but creation returns the same holder
 * and layout for every type. Binding passes the record and the adapter's current listener to the
 * holder, which fills six text views from fixed JSON keys. The holder reads its views on every
 * bind, so rebinding a recycled row overwrites all of them.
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

class LyTaskAssignAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnLyTaskAssignAdapterListener: OnLyTaskAssignAdapterListener? = null

    var data = JSONArray()

    /**
     * A missing or non-numeric "task_type" makes parseInt throw, and the type falls back to 0:
     * "60" gives 60, "abc" or an absent key gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        return try{
            Integer.parseInt(data.getJSONObject(position).getString("task_type"))
        }catch (e : Exception){
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 60 and every other type, including the fallback 0, both produce a
        // TaskAssign60ViewHolder.
        when (viewType) {
            60 -> {
                val view = View.inflate(context, R.layout.ly_adapter_task_assign60, null)
                return TaskAssign60ViewHolder(view)
            }
            else -> {
                val view = View.inflate(context, R.layout.ly_adapter_task_assign60, null)
                return TaskAssign60ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TaskAssign60ViewHolder) {
            val job = data.getJSONObject(position)
            holder.bind(job, mOnLyTaskAssignAdapterListener)
        }
    }


    interface OnLyTaskAssignAdapterListener {
        fun onItemClick(item: JSONObject)
    }

    class TaskAssign60ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each absent key makes getString return null, which concatenation shows as the text
         * "null".
         */
        fun bind(item: JSONObject, mOnLyTaskAssignAdapterListener: OnLyTaskAssignAdapterListener?) {
            val jyxhTv = itemView.findViewById<TextView>(R.id.ly_assign_60_jyxh)
            jyxhTv.text = item.getString("jyxh")

            val soNoTv = itemView.findViewById<TextView>(R.id.ly_assign_60_so_no)
            soNoTv.text = "中台单号：" + item.getString("so_no")

            val packageCntTv = itemView.findViewById<TextView>(R.id.ly_assign_60_package_cnt)
            packageCntTv.text = "包裹数：" + item.getString("package_cnt")

            val storageRegionNamesTv = itemView.findViewById<TextView>(R.id.ly_assign_60_storeage_region_names)
            storageRegionNamesTv.text = item.getString("storeage_region_names")

            val totTv =
                    itemView.findViewById<TextView>(R.id.ly_assign_60_tot_item_num_pcs)
            // For tot_item_num "3" and tot_pcs "12" this shows "3项12件".
            totTv.text = item.getString("tot_item_num") + "项" + item.getString("tot_pcs") + "件"

            val stateTv =
                    itemView.findViewById<TextView>(R.id.ly_task_60_status_tv)
            stateTv.text = item.getString("task_status")

            // The listener captured here is the one passed at bind time, not a live reference to
            // the adapter field.
            itemView.setOnClickListener {
                mOnLyTaskAssignAdapterListener?.onItemClick(item)
            }
        }
    }

}
