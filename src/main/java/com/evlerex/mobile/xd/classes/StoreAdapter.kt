/*
 * RecyclerView adapter that shows each StoreInfo's name in an inflated row and passes row clicks
 * to the listener with the holder's layout position. addAll and clear cast stores to ArrayList, so
 * the list passed in must be a mutable ArrayList. Neither method notifies the adapter of the
 * change.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.model.StoreInfo

class StoreAdapter(var list: List<StoreInfo>, val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var stores: List<StoreInfo> = list
    /**
     * Must be set before the first bind, because onBindViewHolder reads it and an unset lateinit
     * throws.
     */
    lateinit var  myOnItemClickListener:OnItemClickListener
    fun setOnItemClickListener(listener: OnItemClickListener) {
        myOnItemClickListener = listener
    }

    fun addAll(infos: List<StoreInfo>) {
        (stores as ArrayList).addAll(infos)
    }

    fun clear() {
        (stores as ArrayList).clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreAdapter.MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.xd_shop_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyViewHolder).shopName.text = stores[position].getName()
        // The row's view carries its StoreInfo as its tag, so a click handler can read the item
        // from the view.
        holder.itemView.tag = stores[position]
        val v:LinearLayout = holder.itemView as LinearLayout
        if (myOnItemClickListener != null)
            v.setOnClickListener{
                // The layout position is read at click time rather than taken from the bound
                // position, so it reflects any changes made since binding.
                val pos = holder.layoutPosition
                myOnItemClickListener.onItemClick(holder.itemView, pos)
            }

    }
    /**
     * Item ids are just the positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return stores.size
    }
    class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var shopName: TextView = view.findViewById(R.id.shop_name)
    }
}
