/*
 * A confirmation dialog fragment with OK and cancel buttons that reports the choice to a
 * DialogCompleteListener and then dismisses itself. newInstance stores the message and button
 * texts in the arguments Bundle, and onCreate reads them back, so they survive recreation of the
 * fragment. The listener is only a field set through setdialogListener, so it is lost when the
 * fragment is recreated, and the buttons then only dismiss.
 */
package com.evlerex.mobile.xd.classes

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.xd.R

class LeaveDialog : DialogFragment() {
    private var messageText: TextView? = null
    private var btnOk: TextView? = null
    private var btnCancel: TextView? = null
    private var saved: Boolean? = null
    private var message: String? = null
    private var OkMessage: String? = null
    private var NoMessage: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getString("Message")
        OkMessage = arguments?.getString("OkMessage")
        NoMessage = arguments?.getString("NoMessage")
        Log.w("Dialog", "Dialog create!")
    }
    private var dialogListener: DialogCompleteListener? = null
    fun setdialogListener(dialogListener: DialogCompleteListener) {
        this.dialogListener = dialogListener
    }
    companion object {
        /**
         * Use this rather than the constructor so the three strings travel in the arguments; any
         * null passed in is stored as null.
         */
        fun newInstance(message: String?,OkMessage:String?,NoMessage:String?):LeaveDialog{
            val f = LeaveDialog()
            val args = Bundle()
            args.putString("Message", message)
            args.putString("OkMessage",OkMessage)
            args.putString("NoMessage",NoMessage)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.xd_leave_dialog, container, false)
        //初始化控件
        btnOk = view?.findViewById<TextView>(R.id.btnDialogOk)
        btnCancel = view?.findViewById<TextView>(R.id.btnDialogCancel)
        // The listener runs before dismiss, while the dialog is still attached. With no listener
        // set, the button only closes the dialog.
        btnOk!!.setOnClickListener {
            if (dialogListener != null) dialogListener!!.onDialogComplete()
            dismiss()
        }
        btnCancel!!.setOnClickListener {
            if (dialogListener != null) dialogListener!!.onDialogCancel()
            dismiss()
        }
        return view!!
    }

    interface DialogCompleteListener {
        fun onDialogCancel()
        fun onDialogComplete()
    }
}
