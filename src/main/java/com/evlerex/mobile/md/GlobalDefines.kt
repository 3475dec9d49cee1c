package com.evlerex.mobile.md

import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.StorageGroupBo

/**
 * Mutable process-wide state; all strings start empty except beId, which defaults to "5".
 */
object GlobalDefines {

    var token = ""

    var storeId = ""

    var storeName = ""

    var personId = ""

    var personName = ""

    var beId = "5"

    var androidIdSecure = ""

    var permissions = ArrayList<PermissionBo>()

    var storages = ArrayList<StorageGroupBo>()

    var appInfo = AppBo()

    var cangwei = ""

    var width = 0

    var webIscsUrl = ""

    var cameraType = true
}
