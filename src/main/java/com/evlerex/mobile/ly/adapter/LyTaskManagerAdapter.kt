/*
 * Shows task tiles with a name, an optional quantity badge and an icon, taken from the JSON array
 * inherited from LyBaseAdapter. The context is captured when a holder is created and reused for
 * every bind to load the fallback icon. A tap on a row sends its JSON record to the optional click
 * listener.
 */
package com.evlerex.mobile.ly.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.listener.OnItemClickListener

class LyTaskManagerAdapter : LyBaseAdapter() {

    /**
     * Set on each onCreateViewHolder; binding relies on a holder having been created first,
     * otherwise the non-null assertion throws.
     */
    var mContext: Context? = null
    var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent.context,R.layout.ly_adapter_task_manager,null)
        mContext = parent.context
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TaskViewHolder){
            holder.bind(mContext!!,data.getJSONObject(position),mOnItemClickListener)
        }
    }

    class TaskViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(context: Context, item: JSONObject,mOnItemClickListener: OnItemClickListener?){
            // A null, empty or whitespace-only quantity hides the badge but, being INVISIBLE, it
            // keeps its space in the layout.
            if(item.getString("task_qty").isNullOrBlank()){
                itemView.findViewById<TextView>(R.id.ly_task_qty).visibility = View.INVISIBLE
            }else{
                // Visibility is set again here because recycled holders may carry a hidden badge
                // from an earlier row.
                itemView.findViewById<TextView>(R.id.ly_task_qty).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.ly_task_qty).text = item.getString("task_qty")
            }
            itemView.findViewById<TextView>(R.id.ly_task_name).text = item.getString("task_name")

            // The value under "task_icon" must be a Drawable object, since anything non-null that
            // is not one fails the cast below with a ClassCastException.
            if(item["task_icon"] == null){
                itemView.findViewById<ImageView>(R.id.ly_imageview).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img9))
            }else{
                itemView.findViewById<ImageView>(R.id.ly_imageview).setImageDrawable(item["task_icon"] as Drawable)
            }

            itemView.setOnClickListener {
                mOnItemClickListener?.onItemClick(item)
            }
        }
    }

}
