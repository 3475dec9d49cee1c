/*
 * Base activity that, on creation, copies the login token and enterprise id from the "login"
 * preferences into LyGlobalDefines and builds a loading dialog that cannot be cancelled. The
 * message-dialog overloads all funnel into one method, which sizes a MessageDialogDouble to the
 * real screen and routes its buttons to the given callbacks. The scan dialog's scan button starts
 * LyCameraV3Activity for a result with request code 11. onActivityResult then passes the returned
 * "code" extra back into the same shared dialog instance. A fragment-tag check stops a second copy
 * of either dialog from showing while one is still attached.
 */
package com.evlerex.mobile.ly.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics

import com.afollestad.materialdialogs.MaterialDialog
import com.evlerex.mobile.ly.LyGlobalDefines
import com.evlerex.mobile.ly.dialog.MessageDialogDouble
import com.evlerex.mobile.ly.dialog.ScanDialogDouble

open class LyBaseActivity : AppCompatActivity() {

    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    val tag: String = javaClass.simpleName
    var loadingDialog: MaterialDialog? = null

    val lyCameraRequstCode1 = 1

    val lyCameraRequstCode11 = 11

    /**
     * One instance is kept for the activity's lifetime, so onActivityResult can push the scan into
     * the dialog that started the camera.
     */
    val dialog: ScanDialogDouble = ScanDialogDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sp = getSharedPreferences("login", Context.MODE_PRIVATE)
        val user = sp.getString("user", "") ?: ""
        LyGlobalDefines.token = sp.getString("token", "")!!
        // Enterprise id is stored per user
        LyGlobalDefines.beId = sp.getString(user + "enterpriseId", "5") ?: "5"

        loadingDialog = MaterialDialog.Builder(this)
                .content("请求中。。。")
                .progress(true, - 1).build()
        // Back presses and outside touches cannot dismiss it, so it stays up until code dismisses
        // it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    protected fun showMessageDialogDouble(title: String?, msg: String?, callback: () -> Unit) {
        // The same callback is passed for both buttons, so either button acts as an
        // acknowledgement.
        showMessageDialogDouble(title, msg, null, null, null, callback, callback)
    }

    protected fun showMessageDialogDouble(title: String?, msg: String?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        showMessageDialogDouble(title, msg, null, null, null, confirmCallback, cancelCallback)
    }

    protected fun showMessageDialogDouble(title: String?, msg: String?, gravity: Int?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        showMessageDialogDouble(title, msg, null, null, gravity, confirmCallback, cancelCallback)
    }

    protected fun showMessageDialogDouble(title: String?, msg: String?, confirmButtonText: String?, cancelButtonText: String?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        showMessageDialogDouble(title, msg, confirmButtonText, cancelButtonText, null, confirmCallback, cancelCallback)
    }

    protected fun showMessageDialogDouble(title: String?, msg: String?, confirmButtonText: String?, cancelButtonText: String?, gravity: Int?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        // If a dialog with this tag is still in the fragment manager, the call returns quietly;
        // the dropped call's callbacks never run.
        if (supportFragmentManager.findFragmentByTag("DIALOG_BASE_LY") != null) {
            return
        }

        val mdd = MessageDialogDouble()

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // Real metrics include the system bars; if the display is null, the width and height stay
        // at DisplayMetrics defaults.
        display?.getRealMetrics(outMetrics)
        mdd.realWidth = outMetrics.widthPixels
        mdd.realHeight = outMetrics.heightPixels

        mdd.confirmButtonText = confirmButtonText
        mdd.cancelButtonText = cancelButtonText
        mdd.gravity = gravity
        mdd.msg = msg
        mdd.title = title
        mdd.mOnMessageDialogDoubleListener = object: MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onResume() {
            }

            override fun onConfirmClick() {
                // The callback runs before dismiss, so it still sees the dialog attached.
                confirmCallback()
                mdd.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback()
                mdd.dismiss()
            }

        }
        // This tag must match the one checked above, or the duplicate guard stops working.
        mdd.show(supportFragmentManager, "DIALOG_BASE_LY")
    }

    protected fun showScanDialogDouble(title: String?, confirmButtonText: String?, cancelButtonText: String?, confirmCallback: (String) -> Unit, cancelCallback: () -> Unit) {
        // The tag differs from the message dialog's, so a scan dialog can open while a message
        // dialog is showing.
        if (supportFragmentManager.findFragmentByTag("DIALOG_BASE_SCAN_LY") != null) {
            return
        }

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getRealMetrics(outMetrics)
        dialog.realWidth = outMetrics.widthPixels
        dialog.realHeight = outMetrics.heightPixels

        dialog.confirmButtonText = confirmButtonText
        dialog.cancelButtonText = cancelButtonText
        dialog.title = title
        dialog.mOnMScanDialogDoubleListener = object: ScanDialogDouble.OnMScanDialogDoubleListener {
            override fun onResume() {}

            override fun onScan() {
                // The result comes back through onActivityResult under lyCameraRequstCode11.
                val intent = Intent(this@LyBaseActivity, LyCameraV3Activity::class.java)
                startActivityForResult(intent, lyCameraRequstCode11)
            }

            override fun onConfirmClick(value: String) {
                confirmCallback(value)
                dialog.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback()
                dialog.dismiss()
            }
        }
        dialog.show(supportFragmentManager, "DIALOG_BASE_SCAN_LY")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            lyCameraRequstCode11 -> {
                // If the camera is closed with its back arrow, no result is set, so data is null
                // and setScanEd receives null.
                dialog.setScanEd(data?.getStringExtra("code"))
            }
        }
    }

}
