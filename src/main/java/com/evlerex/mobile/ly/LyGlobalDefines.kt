/*
 * Process-wide mutable session values; LyBaseActivity.onCreate fills token and beId from the saved
 * login preferences.
 */
package com.evlerex.mobile.ly

object LyGlobalDefines {
    var token: String? = null
    var apiToken: String? = null
    var beId: String? = null
    var storId: String? = null
    var storCode: String? = null
    var storName: String? = null
    var webIscsUrl = "http://iscs.example/iscs"
}
