/*
 * A TextView that outlines its bounds with a gray rectangle and then draws its normal text on top.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import com.evlerex.mobile.xd.R

class BorderTextView : TextView {
    /**
     * Inset taken off width and height so the right and bottom lines land on the last pixel column
     * and row inside the view; a 100-pixel-wide view draws its right edge at x=99.
     */
    val sroke_width = 1

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onDraw(canvas: Canvas?) {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.xd_gray_07)
        // Edges are drawn top, left, right, bottom; the Paint keeps its default stroke width, so
        // each line is a hairline.
        canvas?.drawLine(0f, 0f, (width - sroke_width).toFloat(), 0f, paint)
        canvas?.drawLine(0f, 0f, 0F, (height - sroke_width).toFloat(), paint)
        canvas?.drawLine((width - sroke_width).toFloat(), 0f, (width - sroke_width).toFloat(), (height - sroke_width).toFloat(), paint)
        canvas?.drawLine(0f, (height - sroke_width).toFloat(), (width - sroke_width).toFloat(), (height - sroke_width).toFloat(), paint)
        // The border is drawn first, so the text drawn by super paints over it where they overlap.
        super.onDraw(canvas)
    }
}
