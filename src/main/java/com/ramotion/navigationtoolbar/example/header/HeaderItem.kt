/*
 * Binds one header card. The constructor looks up the card's two images, builds a title and a
 * line, and adds both to the shared overlay. setContent fills the images and the title on each
 * bind. Because the overlay views sit outside the card, HeaderItemTransformer has to position
 * them.
 */
package com.ramotion.navigationtoolbar.example.header

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ramotion.navigationtoolbar.HeaderLayout
import com.ramotion.navigationtoolbar.example.HeaderDataSet
import com.ramotion.navigationtoolbar.example.R

/**
 * One header card. Its title and the line under it are added to the overlay; the card's tag is this holder, so
 * the transformer finds them from the card.
 */
class HeaderItem(view: View, overlay: FrameLayout) : HeaderLayout.ViewHolder(view) {

    private val background: ImageView = view.findViewById(R.id.rm_header_card_bg)
    private val gradient: ImageView = view.findViewById(R.id.rm_header_card_gradient)

    val title = TextView(view.context).apply {
        setTextColor(ContextCompat.getColor(view.context, R.color.rm_text_light))
        textSize = 22f
        // Scaling then keeps the title's left edge fixed; the transformer sets pivotY.
        pivotX = 0f
    }

    val line = View(view.context).apply {
        setBackgroundColor(ContextCompat.getColor(view.context, R.color.rm_line))
    }

    init {
        view.tag = this
        overlay.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Whole pixels per dp, at least 1, then doubled: density 1.5 gives 2 px, 3.0 gives 6 px
        // and 0.75 gives 2 px.
        val lineHeight = view.resources.displayMetrics.density.toInt().coerceAtLeast(1) * 2
        // The width starts at 0, so the line shows nothing until the transformer sizes it to the
        // card.
        overlay.addView(line, FrameLayout.LayoutParams(0, lineHeight))
    }

    fun setContent(data: HeaderDataSet.ItemData) {
        background.setImageResource(data.background)
        gradient.setImageResource(data.gradient)
        title.text = data.title
    }
}
