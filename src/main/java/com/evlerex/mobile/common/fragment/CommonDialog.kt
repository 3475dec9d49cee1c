package com.evlerex.mobile.common.fragment

import android.support.v4.app.DialogFragment
import android.view.WindowManager

/**
 * Base of the xd and ly dialogs: the caller hands in the screen's real size, and the dialog window takes
 * four fifths of its width.
 */
open class CommonDialog : DialogFragment() {

    var realWidth: Int = 0
    var realHeight: Int = 0

    override fun onStart() {
        super.onStart()
        if (realWidth > 0) {
            dialog?.window?.setLayout(realWidth * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
