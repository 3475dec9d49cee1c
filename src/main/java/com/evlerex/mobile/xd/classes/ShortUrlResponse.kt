/*
 * Serializable wrapper whose url_shorts field carries a payload of type T.
 */
package com.evlerex.mobile.xd.classes

import java.io.Serializable

class ShortUrlResponse<T>: Serializable {
    var url_shorts:T? = null

    companion object {
        private const val serialVersionUID: Long = 2696751233945263156
    }
}
