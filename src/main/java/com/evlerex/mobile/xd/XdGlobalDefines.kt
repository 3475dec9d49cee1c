/*
 * Process-wide mutable holder for location, nickname and currently selected shop.
 */
package com.evlerex.mobile.xd

import com.evlerex.mobile.xd.model.ShopInfo

object XdGlobalDefines {
    var latitude: String? = null
    var longitude: String? = null
    var nickName: String? = null
    var currentShop: ShopInfo? = null
}
