/*
 * A mutable menu entry that can nest child entries; toString returns only its name.
 */
package com.ramotion.navigationtoolbar.example

import java.util.ArrayList

class Menu(
    var name: String = "",
    var icon: String = "",
    var module: String = "",
    var url: String = "",
    var type: String = "",
    var root: Boolean = false,
    var children: ArrayList<Menu>? = null
)
{
    override fun toString(): String {
        return name
    }

}
