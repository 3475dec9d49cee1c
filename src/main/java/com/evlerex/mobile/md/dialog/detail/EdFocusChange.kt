/*
 * When its field gains focus, records it as the dialog's current field, selects all of its text so
 * that typing replaces it, then calls resetSp with spList and this field's layout. Losing focus
 * does nothing.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import java.util.ArrayList

class EdFocusChange(private val ed: EditText,
                    private val sp: LinearLayout,
                    private val dialog: DPromNewDialog,
                    private val spList: ArrayList<Any?>,
                    private val edList: ArrayList<Any?>
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, focus: Boolean) {
        if (focus) {
            dialog.setCurrentEd(ed)
            ed.selectAll()
            dialog.resetSp(spList, sp)
        }
    }
}
