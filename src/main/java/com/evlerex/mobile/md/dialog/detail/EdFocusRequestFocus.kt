/*
 * Passes focus along: when the watched view gains focus, the given field takes it if that field is
 * non-null and enabled.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.EditText

class EdFocusRequestFocus(private val ed: EditText?) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, focus: Boolean) {
        if (focus) {
            ed?.let {
                if (it.isEnabled) {
                    it.requestFocus()
                }
            }
        }
    }
}
