package com.evlerex.mobile.md.module

import android.support.annotation.DrawableRes

/** One tile of the md home: name shown, permission id checked, icon, route path. */
class ModelInfo(val name: String, val permission: String, @DrawableRes val icon: Int, val path: String)
