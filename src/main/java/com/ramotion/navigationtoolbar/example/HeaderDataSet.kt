/*
 * Serializable source of header items, each position giving a background drawable, a gradient
 * drawable and a title.
 */
package com.ramotion.navigationtoolbar.example

import android.support.annotation.DrawableRes

import java.io.Serializable

interface HeaderDataSet : Serializable {

    fun getItemData(pos: Int): ItemData

    data class ItemData(
            @DrawableRes val background: Int,
            @DrawableRes val gradient: Int,
            val title: String
    )
}
