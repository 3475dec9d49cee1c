/*
 * RecyclerView adapter over the list it was given, binding each ModelInfo's icon and name into
 * md_adapter_model. Taps are forwarded to the single listener set through
 * setMOnModelAdapterListener; with no listener set, a tap does nothing. The list is read on each
 * bind, so changes to it show once the caller notifies the adapter.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ModelInfo

/** The tiles of the md home: icon and name; a tap hands the tile's name, permission id and path on. */
class ModelAdapter(private val context: Context, private val models: ArrayList<ModelInfo>) :
        RecyclerView.Adapter<ModelAdapter.Holder>() {

    interface OnModelAdapterListener {
        fun onItemClick(name: String, permission: String, path: String)
    }

    private var mOnModelAdapterListener: OnModelAdapterListener? = null

    fun setMOnModelAdapterListener(listener: OnModelAdapterListener) {
        mOnModelAdapterListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.md_adapter_model, parent, false))

    override fun getItemCount(): Int = models.size

    /**
     * The click handler is set again on every bind, so a recycled row reports the tile now bound
     * at this position rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models[position]
        holder.itemView.findViewById<ImageView>(R.id.md_model_icon).setImageResource(model.icon)
        holder.itemView.findViewById<TextView>(R.id.md_model_name).text = model.name
        holder.itemView.setOnClickListener {
            mOnModelAdapterListener?.onItemClick(model.name, model.permission, model.path)
        }
    }
}
