package com.ramotion.navigationtoolbar.example.header

import android.view.View
import android.widget.FrameLayout
import com.ramotion.navigationtoolbar.HeaderLayout
import com.ramotion.navigationtoolbar.NavigationToolBarLayout

/**
 * Places each card's title and line in [overlay] over the card: the line [lineBottomOffset] above the card's
 * bottom, from [titleLeftOffset] to [lineRightOffset] short of its right edge, the title [lineTitleOffset] above
 * the line. Expanded (progress 1) the title is full size and the line shown; in the middle state (0) the title
 * shrinks to fit the smaller card and the line fades out. Placed again whenever the header is laid out.
 */
class HeaderItemTransformer(
        private val overlay: FrameLayout,
        private val titleLeftOffset: Int,
        private val lineRightOffset: Int,
        private val lineBottomOffset: Int,
        private val lineTitleOffset: Int
) : NavigationToolBarLayout.ItemTransformer {

    private var header: HeaderLayout? = null
    private var progress = 1f
    private val placed = HashSet<HeaderItem>()

    override fun transform(header: HeaderLayout, progress: Float) {
        this.progress = progress
        if (this.header !== header) {
            this.header = header
            header.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place() }
        }
        place()
    }

    private fun place() {
        val header = header ?: return
        val origin = IntArray(2).also { overlay.getLocationInWindow(it) }
        val at = IntArray(2)
        val seen = HashSet<HeaderItem>()
        for (i in 0 until header.childCount) {
            val card: View = header.getChildAt(i)
            val item = card.tag as? HeaderItem ?: continue
            seen.add(item)
            item.line.visibility = View.VISIBLE
            item.title.visibility = View.VISIBLE
            card.getLocationInWindow(at)
            val left = (at[0] - origin[0]).toFloat()
            val lineY = (at[1] - origin[1] + card.height - lineBottomOffset).toFloat()

            val width = Math.max(0, card.width - titleLeftOffset - lineRightOffset)
            val lp = item.line.layoutParams
            if (lp.width != width) {
                lp.width = width
                item.line.layoutParams = lp
            }
            item.line.x = left + titleLeftOffset
            item.line.y = lineY
            item.line.alpha = progress

            val scale = 0.6f + 0.4f * progress
            item.title.scaleX = scale
            item.title.scaleY = scale
            item.title.pivotY = item.title.height.toFloat()
            item.title.x = left + titleLeftOffset
            item.title.y = lineY - lineTitleOffset - item.title.height
        }
        for (gone in placed) {
            if (gone !in seen) {
                gone.line.visibility = View.INVISIBLE
                gone.title.visibility = View.INVISIBLE
            }
        }
        placed.clear()
        placed.addAll(seen)
    }
}
