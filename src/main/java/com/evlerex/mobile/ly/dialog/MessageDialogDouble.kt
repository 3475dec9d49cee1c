/*
 * Shows a two-button message dialog built from the title, message, button labels, message gravity
 * and listener that the caller sets before the dialog is shown. onCreateView copies those fields
 * into the inflated layout once and wires each button to disable itself, notify the listener, then
 * dismiss. onResume tells the listener the dialog is visible and re-enables both buttons, so a
 * dialog that is shown again accepts clicks again. The two clickable setters change the live view
 * and do nothing while no view exists.
 */
package com.evlerex.mobile.ly.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.ly.R

class MessageDialogDouble : CommonDialog() {

    /**
     * These fields are read only in onCreateView, so values set after the view is created are not
     * shown until it is inflated again.
     */
    var title: String? = null
    var msg: String? = null
    var confirmButtonText: String? = null
    var cancelButtonText: String? = null
    var mOnMessageDialogDoubleListener: OnMessageDialogDoubleListener? = null
    var gravity: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ly_dialog_message, container, false)
        view.findViewById<TextView>(R.id.ly_dialog_cancel).isClickable = true
        // A null label falls back to this built-in text, and the confirm button below does the
        // same.
        view.findViewById<TextView>(R.id.ly_dialog_cancel).text = cancelButtonText ?: "取消"
        view.findViewById<TextView>(R.id.ly_dialog_cancel).setOnClickListener {
            // Disabling the button before dismissing means a quick second tap cannot call the
            // listener twice.
            view.findViewById<TextView>(R.id.ly_dialog_cancel).isEnabled = false
            mOnMessageDialogDoubleListener?.onCancelClick()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.ly_dialog_confirm).isClickable = true
        view.findViewById<TextView>(R.id.ly_dialog_confirm).text = confirmButtonText ?: "确认"
        view.findViewById<TextView>(R.id.ly_dialog_confirm).setOnClickListener {
            view.findViewById<TextView>(R.id.ly_dialog_confirm).isEnabled = false
            mOnMessageDialogDoubleListener?.onConfirmClick()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.md_dialog_title).text = title
        view.findViewById<TextView>(R.id.md_dialog_message_tv).text = msg
        // A null gravity centres the message; for example, passing Gravity.START aligns it to the
        // start edge instead.
        gravity?.let {
            view.findViewById<TextView>(R.id.md_dialog_message_tv).gravity = it
        } ?: kotlin.run {
            view.findViewById<TextView>(R.id.md_dialog_message_tv).gravity = Gravity.CENTER
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        mOnMessageDialogDoubleListener?.onResume()
        // The view is null before creation or after destruction, and these calls then do nothing.
        view?.findViewById<TextView>(R.id.ly_dialog_cancel)?.isEnabled = true
        view?.findViewById<TextView>(R.id.ly_dialog_confirm)?.isEnabled = true
    }

    /**
     * This changes only isClickable, which onResume does not reset; a new view gets true again
     * from onCreateView.
     */
    fun setCancelClickable(flag: Boolean){
        view?.findViewById<TextView>(R.id.ly_dialog_cancel)?.isClickable = flag
    }

    fun setConfirmClickable(flag: Boolean){
        view?.findViewById<TextView>(R.id.ly_dialog_confirm)?.isClickable = flag
    }

    interface OnMessageDialogDoubleListener {
        fun onCancelClick()
        fun onConfirmClick()
        fun onResume()
    }
}
