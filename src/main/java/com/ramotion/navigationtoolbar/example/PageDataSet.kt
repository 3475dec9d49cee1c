/*
 * A serializable source of name and URL pairs, looked up by position.
 */
package com.ramotion.navigationtoolbar.example

import java.io.Serializable

internal interface PageDataSet : Serializable {

    data class ItemData(val name: String, val url: String)

    fun getItemData(pos: Int): ItemData
}
