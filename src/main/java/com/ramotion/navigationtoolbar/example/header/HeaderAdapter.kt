package com.ramotion.navigationtoolbar.example.header

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ramotion.navigationtoolbar.HeaderLayout
import com.ramotion.navigationtoolbar.example.HeaderDataSet
import com.ramotion.navigationtoolbar.example.R

/**
 * The header's cards: [count] of them, each with the background, gradient and title of [dataSet]; the titles and
 * their lines live in [overlay], where HeaderItemTransformer places them over their cards.
 */
class HeaderAdapter(
        private val count: Int,
        private val dataSet: HeaderDataSet,
        private val overlay: FrameLayout
) : HeaderLayout.Adapter<HeaderItem>() {

    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup): HeaderItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rm_header_item, parent, false)
        return HeaderItem(view, overlay)
    }

    override fun onBindViewHolder(holder: HeaderItem, position: Int) {
        holder.setContent(dataSet.getItemData(position))
    }
}
