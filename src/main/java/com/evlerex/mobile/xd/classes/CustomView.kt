/*
 * Draws one filled circle in the center of the view, with a SOLID blur around its edge whose
 * radius equals the left padding.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CustomView : View {

    private var mPaint: Paint? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        if (width == height && paddingLeft == paddingLeft && paddingBottom == paddingTop) {
            val left: Int = paddingLeft
            val top: Int = paddingTop
        }
        // BlurMaskFilter is not drawn on hardware-accelerated layers, so the view switches to a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mPaint = Paint() // 画笔
        mPaint?.color = 0xFF95C8FA.toInt()  //  所画图形的颜色
        // 第二个参数可以设置为INNER、NORMAL、OUTER、SOLID
        mPaint?.maskFilter = BlurMaskFilter(paddingLeft.toFloat(), BlurMaskFilter.Blur.SOLID)
    }

    override fun onDraw(canvas: Canvas) { // 画图
        super.onDraw(canvas)
        // The diameter is the width minus the start and end padding. A width of 100 with 10
        // padding on each side gives a radius of 40, drawn around the point (50, height/2).
        val radius = (getWidth() - (paddingStart) - (paddingEnd)) / 2.0
        canvas.drawCircle(
            (getWidth() / 2).toFloat(),
            (getHeight() / 2).toFloat(),
            radius.toFloat(),
            mPaint
        ) //  画圆形  mPaint是画笔
    }
}
