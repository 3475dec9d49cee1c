/*
 * Dialog variant that asks for the soft keyboard to be shown whenever the window of the dialog
 * built by the parent class gets focus.
 */
package com.evlerex.mobile.cloudpos.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager

import com.evlerex.mobile.md.dialog.CommonDialogFocus

class CommonDialogFocusVisible : CommonDialogFocus() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent builds the dialog; only its window's input mode is changed here, and window
        // is asserted non-null.
        val product = super.onCreateDialog(savedInstanceState)
        // 弹框显示时始终弹出软键盘
        product.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return product;
    }
}
