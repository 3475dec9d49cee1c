/*
 * Holds the settings for one side line: whether it is drawn, its color, and its width and paddings
 * in dp.
 */
package com.evlerex.itemdecoration

class TZSideLine {

    var isHave: Boolean = false//是否显示
    var color: Int = 0//颜色
    var widthDp: Float = 0f//宽度 DP
    var startPaddingDp: Float = 0f//开始内边距 DP
    var endPaddingDp: Float = 0f//结束内边距 DP


    /**
     * Every field stays mutable after construction.
     */
    constructor(isHave: Boolean, color: Int, widthDp: Float, startPaddingDp: Float, endPaddingDp: Float) {
        this.isHave = isHave
        this.color = color
        this.widthDp = widthDp
        this.startPaddingDp = startPaddingDp
        this.endPaddingDp = endPaddingDp
    }
}
