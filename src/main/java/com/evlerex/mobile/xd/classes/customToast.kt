/*
 * Wraps an Android Toast that shows a caller-supplied view for the short duration, centered on
 * screen when shown.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

class customToast(context: Context, view: View)  {
    private var toastView: LinearLayout? = null

    var toast: Toast? = null
        private set

    init {
        toast?.setGravity(Gravity.CENTER, 12, 20)
        toast = Toast(context)
        toast?.view=view
        toast?.duration = Toast.LENGTH_SHORT
    }

    /**
     * Centers the toast with zero offsets, shows it, and returns the same wrapper so the call can
     * be chained onto construction.
     */
    fun show(): customToast {
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
        return this
    }
}
