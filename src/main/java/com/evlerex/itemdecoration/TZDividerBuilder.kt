package com.evlerex.itemdecoration

/**
 * Builds a TZDivider side by side; sides not set get no line.
 */
class TZDividerBuilder {

    private var bottomSideLine: TZSideLine? = null

    fun setBottomSideLine(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float): TZDividerBuilder {
        bottomSideLine = TZSideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp)
        return this
    }

    fun create(): TZDivider = TZDivider(bottomSideLine)
}
