/*
 * Shows a small dialog where the user types a code, changes which kind of code is expected, or
 * asks to scan instead, and passes each result to mOnDPromAddDialogListener. The expected kind
 * lives in the shared MdGlobalDefines.dPromCodeType. initView reads it to pick the input hint, and
 * the switch button rotates it, so the last choice carries over to later dialogs. Each onResume
 * clears the input and then runs initView and initEvent in that order. Confirming or scanning
 * calls the listener and then dismisses.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.dialog.CommonDialogFocus

class DPromAddDialog : CommonDialogFocus() {
    /**
     * May stay null: scan and confirm then skip the callback but still dismiss the dialog.
     */
    var mOnDPromAddDialogListener : OnDPromAddDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.md_d_prom_add_dialog, container,false)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every resume, so leftover text from an earlier showing is cleared
        // before the hint is set.
        dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).setText("")
        this.initView()
        // Re-registering on each resume replaces the previous listeners, so no handler is added
        // twice.
        this.initEvent()
    }

    private fun initView() {
        // The hint follows MdGlobalDefines.dPromCodeType; any other value keeps the layout's hint.
        when (MdGlobalDefines.dPromCodeType) {
            "PLU" -> dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入26位称重码"
            "BARCODE" -> dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入商品条码"
            "ITEMCODE" -> dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入商品编码"
        }
    }

    private fun initEvent() {
        // Tapping the root layout itself closes the dialog without notifying the listener.
        dialog.findViewById<ConstraintLayout>(R.id.md_d_prom_add_root).setOnClickListener {
            this.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.md_d_prom_add_detail_scan).setOnClickListener {
            // The callback runs before dismiss, so the listener is invoked while the dialog is
            // still open.
            mOnDPromAddDialogListener?.onScan()
            this.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.md_d_prom_add_detail_back_2).setOnClickListener {
            this.dismiss()
        }
        dialog.findViewById<Button>(R.id.md_d_prom_add_switch_btn).setOnClickListener {
            // Rotates BARCODE → ITEMCODE → PLU → BARCODE. Any other value, including one never
            // set, goes to BARCODE. Because the value is global, the next dialog opens on the new
            // type.
            if (MdGlobalDefines.dPromCodeType == "BARCODE") {
                MdGlobalDefines.dPromCodeType = "ITEMCODE"
                dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入商品编码"
            } else if (MdGlobalDefines.dPromCodeType == "ITEMCODE") {
                MdGlobalDefines.dPromCodeType = "PLU"
                dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入26位称重码"
            } else {
                MdGlobalDefines.dPromCodeType = "BARCODE"
                dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).hint = "请输入商品条码"
            }
        }

        // Submits the entered code on the IME "done" action or an Enter key press
        dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).setOnEditorActionListener { v, actionId, event ->
            if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                // The text is read before the next line clears it. Reversed, onConfirm would get
                // "". Empty input is still sent as "".
                mOnDPromAddDialogListener?.onConfirm(dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).text.toString())
                dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).setText("")
                this.dismiss()
                true
            } else if (event != null && event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_ENTER) {
                mOnDPromAddDialogListener?.onConfirm(dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).text.toString())
                dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode).setText("")
                this.dismiss()
                true
            } else {
                // Returning false leaves other actions and keys to the default handling.
                false
            }
        }
    }

    interface OnDPromAddDialogListener {
        fun onConfirm(code: String)
        fun onScan()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
