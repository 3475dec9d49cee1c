package com.evlerex.mobile.xd.utils

import android.app.FragmentManager
import com.evlerex.mobile.xd.fragment.LoadingFragment

/**
 * Closes the loading dialog the screens show under the tag "xd", if one is showing.
 */
object Loading {
    fun stop(fragmentManager: FragmentManager) {
        (fragmentManager.findFragmentByTag("xd") as? LoadingFragment)?.stop()
    }
}
