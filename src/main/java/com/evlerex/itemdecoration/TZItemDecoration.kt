/*
 * Lets a subclass choose, per adapter position, whether an item gets a bottom line, and with what
 * colour, thickness and side insets in dp. getItemOffsets reserves the line's thickness below the
 * item, and onDraw paints the line inside that gap. Both convert dp to pixels through Dp2Px with
 * the context.
 */
package com.evlerex.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gives each item the room of its divider's lines (from getDivider) and draws them in their colour.
 */
abstract class TZItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    abstract fun getDivider(itemPosition: Int): TZDivider

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An item with no adapter position gets no offset here and is skipped in onDraw.
        if (position == RecyclerView.NO_POSITION) return
        val bottom = getDivider(position).bottomSideLine
        outRect.set(0, 0, 0, if (bottom != null && bottom.isHave) Dp2Px.convert(context, bottom.widthDp) else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val line = getDivider(position).bottomSideLine ?: continue
            if (!line.isHave) continue
            paint.color = line.color
            val top = child.bottom.toFloat()
            // The line is inset from the child's left and right edges by startPaddingDp and
            // endPaddingDp, and the paint's colour is reset per line.
            c.drawRect(child.left + Dp2Px.convert(context, line.startPaddingDp).toFloat(), top,
                    child.right - Dp2Px.convert(context, line.endPaddingDp).toFloat(),
                    top + Dp2Px.convert(context, line.widthDp), paint)
        }
    }
}
