/*
 * Shows a two-button dialog with a text field, a scan icon and a remark line, and asks for the
 * soft keyboard when it opens. Tapping the scan icon only notifies the listener; the caller can
 * then put a value into the field with setScanEd. Confirm passes the field's current text to the
 * listener, while cancel does not; both clear the field and dismiss. As with the message dialog,
 * each button disables itself when clicked, and onResume re-enables both and notifies the
 * listener.
 */
package com.evlerex.mobile.ly.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evlerex.mobile.ly.R

class ScanDialogDouble : CommonDialog() {
    var title: String? = null
    var scanName: String? = null
    var confirmButtonText: String? = null
    var cancelButtonText: String? = null
    var remark :String? = null
    var mOnMScanDialogDoubleListener: OnMScanDialogDoubleListener? = null

    private val imm by lazy {
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists by this callback, and ALWAYS_VISIBLE asks for the keyboard to
        // show when the window gains focus.
        dialog.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ly_dialog_scan, container, false)
        view.findViewById<TextView>(R.id.ly_dialog_cancel).isClickable = true
        view.findViewById<TextView>(R.id.ly_dialog_cancel).text = cancelButtonText ?: "取消"
        view.findViewById<TextView>(R.id.ly_dialog_cancel).setOnClickListener {
            view.findViewById<TextView>(R.id.ly_dialog_cancel).isEnabled = false
            // Clearing the field means a dialog that is shown again starts with an empty field.
            view.findViewById<EditText>(R.id.ly_edittext)?.text?.clear()
            mOnMScanDialogDoubleListener?.onCancelClick()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.ly_dialog_confirm).isClickable = true
        view.findViewById<TextView>(R.id.ly_dialog_confirm).text = confirmButtonText ?: "确认"
        view.findViewById<TextView>(R.id.ly_dialog_confirm).setOnClickListener {
            view.findViewById<TextView>(R.id.ly_dialog_confirm).isEnabled = false
            mOnMScanDialogDoubleListener?.let {
                // The text is read here, before the clear below; swapping these steps would always
                // pass an empty string.
                it.onConfirmClick(view.findViewById<EditText>(R.id.ly_edittext).text.toString())
            }
            view.findViewById<EditText>(R.id.ly_edittext)?.text?.clear()
            dialog.dismiss()

        }
        view.findViewById<TextView>(R.id.ly_dialog_title).text = title
        view.findViewById<TextView>(R.id.ly_scan_tv).text = scanName
        // A null remark still shows the label prefix, with nothing after it.
        view.findViewById<TextView>(R.id.ly_dialog_scan_remark).text = "备注：" + (remark ?: "")

        //点击扫描按钮监听
        view.findViewById<ImageView>(R.id.ly_scan_img).setOnClickListener {
            // The dialog stays open after a scan tap, so a scanned result can be written into the
            // field while it is shown.
            mOnMScanDialogDoubleListener?.onScan()
        }



        return view
    }

    override fun onResume() {
        super.onResume()
        mOnMScanDialogDoubleListener?.onResume()
        // This undoes the disabling that each button applies to itself on click.
        view?.findViewById<TextView>(R.id.ly_dialog_cancel)?.isEnabled = true
        view?.findViewById<TextView>(R.id.ly_dialog_confirm)?.isEnabled = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }

    fun setCancelClickable(flag: Boolean){
        view?.findViewById<TextView>(R.id.ly_dialog_cancel)?.isClickable = flag
    }

    fun setConfirmClickable(flag: Boolean){
        view?.findViewById<TextView>(R.id.ly_dialog_confirm)?.isClickable = flag
    }

    /**
     * This writes into the same field that confirm reads, and does nothing while the view is null.
     */
    fun setScanEd(value: String?){
        view?.findViewById<EditText>(R.id.ly_edittext)?.setText(value)
    }

    /**
     * onResume is called on every resume of the fragment, not only the first time it is shown.
     */
    interface OnMScanDialogDoubleListener {
        fun onCancelClick()
        fun onConfirmClick(value: String)
        fun onScan()
        /** 对话框已显示
         * 适用去判断对话框是否显示
         */
        fun onResume()
    }
}
