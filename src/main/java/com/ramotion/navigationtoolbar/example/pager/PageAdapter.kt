/*
 * Feeds a RecyclerView one row per name, pairing each name with the URL at the same index. Every
 * position uses the single USER view type, so rows come from one layout and are bound by writing
 * the name into user_name. Tapping a row routes through ARouter to /web/chart with that name and
 * URL as extras. Null lists count as empty.
 */
package com.ramotion.navigationtoolbar.example.pager

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ramotion.navigationtoolbar.example.R

class PageAdapter(names: List<String>?, urls: List<String>?) : RecyclerView.Adapter<PageItem>() {

    private val names: List<String>?
    private val urls: List<String>?

    init {
        this.names = names
        this.urls = urls
    }

    override fun getItemCount() = names?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageItem {

        // fromInt falls back to USER for unknown codes, so this single-branch when always yields a
        // holder.
        return when (ItemType.fromInt(viewType)) {
            ItemType.USER -> createItemUser(parent)
        }
    }

    override fun onBindViewHolder(holder: PageItem, position: Int) {

        when (holder) {
            is ItemUser -> {
                val textView: TextView = holder.itemView.findViewById(R.id.user_name)
                val name = names?.get(position)?:""
                textView.setText(name)

                // The listener captures the position of this bind, and rebinding a recycled view
                // replaces it.
                holder.itemView.setOnClickListener {
                    ARouter.getInstance().build("/web/chart")
                            .withString("name", names?.get(position)?:"")
                            .withString("url",urls?.get(position)?:"")
                            .navigation()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        return ItemType.USER.value
    }

    override fun onViewRecycled(holder: PageItem) {
        super.onViewRecycled(holder)
        // Lets the holder drop per-row bindings before the view is reused.
        holder.clearContent()
    }

    private fun createItemUser(parent: ViewGroup): ItemUser {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.rm_list_item_user, parent, false)

        return ItemUser(view)
    }

    enum class ItemType(val value: Int) {
        USER(1);

        companion object {
            private val map = values().associateBy(ItemType::value)
            /**
             * For example fromInt(7) finds no key, since the map only holds 1, and returns USER.
             */
            fun fromInt(type: Int, defaultValue: ItemType = USER) = map[type] ?: defaultValue
        }
    }
}
