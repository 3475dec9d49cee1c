/*
 * Converts a dp value to whole pixels using the context's display metrics, dropping any fraction,
 * so 2.6 px becomes 2.
 */
package com.evlerex.itemdecoration

import android.content.Context
import android.util.TypedValue

class Dp2Px private constructor() {
    /**
     * Any attempt to construct this holder throws.
     */
    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {
        /**
         * @param dpVal   需要转成像素的 dp
         */
        fun convert(context: Context, dpVal: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()).toInt()
    }
}
