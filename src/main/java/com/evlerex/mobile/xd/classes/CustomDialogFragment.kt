/*
 * Shows a confirm dialog with a message and two buttons, all three texts coming from newInstance,
 * and reports the user's choice to a DialogCompleteListener. newInstance stores the strings in the
 * fragment arguments, onCreate copies them into fields, and onCreateView writes them into the
 * inflated layout and wires the buttons. setdialogListener must be called before a button is
 * pressed, or the callback is skipped.
 */
package com.evlerex.mobile.xd.classes

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.evlerex.mobile.xd.R

class CustomDialogFragment : DialogFragment() {

    interface DialogCompleteListener {
        fun onDialogComplete();
        fun onDialogCancel();
    }

    private var btnOk: Button? = null
    private var btnCancel: Button? = null
    private var messageText: TextView? = null

    private var message: String? = null
    private var OkMessage: String? = null
    private var NoMessage: String? = null
    private var saved: Boolean? = null
    private var dialogListener: DialogCompleteListener? = null

    companion object {
        /**
         * The title parameter is stored under the Message key and becomes the dialog's body text.
         * Keeping the strings in the arguments lets onCreate read them again when the fragment is
         * recreated.
         */
        fun newInstance(title: String?, okMessage: String?, noMessage:
        String?): CustomDialogFragment {
            val frag = CustomDialogFragment()
            val args = Bundle()
            args.putString("Message", title)
            args.putString("OkMessage", okMessage)
            args.putString("NoMessage", noMessage)
            frag.setArguments(args)
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getString("Message")
        OkMessage = arguments?.getString("OkMessage")
        NoMessage = arguments?.getString("NoMessage")
        Log.w("Dialog", "Dialog create!")
    }

    fun setdialogListener(dialogListener: DialogCompleteListener) {
        this.dialogListener = dialogListener
    }

    override fun onCreateView
            (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.xd_confirm_dialog, container, false)

        btnOk = view?.findViewById(R.id.btnDialogOk)
        btnCancel = view?.findViewById(R.id.btnDialogCancel)
        messageText = view?.findViewById(R.id.dialogMessage)
        messageText?.setText(message)
        btnOk?.text = OkMessage
        btnCancel?.text = NoMessage

        // Each button records its choice in saved, calls the listener if one is set, then closes
        // the dialog. The !! requires the layout to contain both button ids.
        btnOk!!.setOnClickListener {
            saved = true
            dialogListener?.onDialogComplete()
            dismiss()
        }
        btnCancel!!.setOnClickListener {
            saved = false
            dialogListener?.onDialogCancel()
            dismiss()
        }

        return view!!
    }


}
