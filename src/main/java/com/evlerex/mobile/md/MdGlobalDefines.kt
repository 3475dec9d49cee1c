package com.evlerex.mobile.md

import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.md.module.PermissionBo

/**
 * Mutable process-wide state; all strings start empty except beId, which defaults to "5".
 */
object MdGlobalDefines {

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

    /** "BARCODE" or "ITEMCODE": what the typed or scanned code of the detail screens is */
    var codeType = "BARCODE"

    var dPromCodeType = "BARCODE"
}
