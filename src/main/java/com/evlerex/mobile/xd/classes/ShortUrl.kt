/*
 * Serializable holder for one short URL, its long form and a type.
 */
package com.evlerex.mobile.xd.classes

import java.io.Serializable

class ShortUrl: Serializable {
    var type:Int? = null
    var url_short:String? = null
    var url_long:String? = null
}
