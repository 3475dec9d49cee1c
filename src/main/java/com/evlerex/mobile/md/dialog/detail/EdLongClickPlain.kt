/*
 * A long press calls the dialog's showInput for the fixed field. It returns true, so the press
 * counts as consumed and no click follows.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.EditText
import java.util.ArrayList

class EdLongClickPlain(private val ed: EditText,
                       private val dialog: DPromNewDialog,
                       private val spList: ArrayList<Any?>,
                       private val edList: ArrayList<Any?>
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        dialog.showInput(ed)
        return true
    }
}
