/*
 * Like the plain long-press handler, it calls showInput for its field, but it accepts a null
 * field. In that case nothing is shown, yet true is still returned, so the press counts as
 * handled.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.EditText
import java.util.ArrayList

class EdLongClickWithNullCheck(private val ed: EditText?,
                               private val dialog: DPromNewDialog,
                               private val spList: ArrayList<Any?>,
                               private val edList: ArrayList<Any?>
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        ed?.let {
            dialog.showInput(it)
        }
        return true
    }
}
