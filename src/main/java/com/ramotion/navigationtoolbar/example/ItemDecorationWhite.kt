/*
 * Gives every item position the same divider, a bottom line of thickness 8.0f in the fully
 * transparent color #00ffffff, so it leaves only blank space below each item.
 */
package com.ramotion.navigationtoolbar.example

import android.content.Context
import android.graphics.Color

import com.evlerex.itemdecoration.TZDivider
import com.evlerex.itemdecoration.TZDividerBuilder
import com.evlerex.itemdecoration.TZItemDecoration

class ItemDecorationWhite(context: Context) : TZItemDecoration(context) {

    override fun getDivider(itemPosition: Int): TZDivider {
        // 底部分割线为8像素，颜色为透明
        return TZDividerBuilder()
                .setBottomSideLine(true, Color.parseColor("#00ffffff"), 8.0f, 0.0f, 0.0f)
                .create()
    }
}
