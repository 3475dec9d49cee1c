package com.evlerex.mobile.md.dialog.detail

import android.widget.EditText

import com.evlerex.mobile.md.R

class DPromNewDialogFocusTask(private val dialog: DPromNewDialog) : () -> Unit {
    // Waits 300 ms, then focuses the rebate input on the UI thread
    override fun invoke() {
        // Sleeps the calling thread, so it must run off the UI thread.
        Thread.sleep(300)
        dialog.activity?.runOnUiThread {
            // A null view skips the focus request.
            dialog.view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.requestFocus()
        }
    }
}
