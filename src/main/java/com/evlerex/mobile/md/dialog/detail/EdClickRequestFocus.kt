/*
 * On click, moves focus to the given field, but only if it is non-null and enabled.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.EditText

class EdClickRequestFocus(private val ed: EditText?) : View.OnClickListener {
    override fun onClick(view: View?) {
        ed?.let {
            if (it.isEnabled) {
                it.requestFocus()
            }
        }
    }
}
