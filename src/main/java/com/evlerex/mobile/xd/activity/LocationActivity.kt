package com.evlerex.mobile.xd.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.base.BaseApplication
import com.evlerex.mobile.common.base.LocationService

/**
 * A screen that follows the device's location: the app's location service reports each fix to [listener],
 * which hands it to [locHander] as a Message whose data holds the BDLocation under "loc".
 */
open class LocationActivity : BaseActivity() {
    var locService: LocationService? = null
    var locHander: Handler? = null

    val listener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null) return
            val msg = Message.obtain()
            msg.data = Bundle().apply { putParcelable("loc", location) }
            locHander?.sendMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        locService = (application as BaseApplication).locationService
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        locService?.unregisterListener(listener)
        locService?.stop()
        super.onDestroy()
    }
}
