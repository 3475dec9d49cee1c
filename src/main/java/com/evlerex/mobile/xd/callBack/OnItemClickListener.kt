package com.evlerex.mobile.xd.callBack

import android.view.View

/**
 * Reports a tap on a list item by its view and position.
 */
interface OnItemClickListener {
    /**
     * @param view     the view which item associated with
     * @param position position of the item
     */
    fun onItemClick(view: View, position: Int)
}
