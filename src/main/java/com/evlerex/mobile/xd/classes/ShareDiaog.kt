/*
 * Builds a bottom-anchored, full-width share sheet from xd_share_dialog, with a cancel row and two
 * share options. builder must run first because it creates and shows the dialog; until then, show
 * and cancle do nothing. Each share option closes the dialog and then calls the matching
 * ShareClickListener method. That listener is read at click time, so it can be set before or after
 * builder.
 */
package com.evlerex.mobile.xd.classes

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R

class ShareDiaog(private val context: Context) {


    private var alertDialog: AlertDialog? = null
    private var menu_cancle: RelativeLayout? = null
    private var share_wechat: LinearLayout? = null
    private var copy: LinearLayout? = null
    var shareClickListener: ShareClickListener? = null
    fun builder(): ShareDiaog {
        alertDialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.xd_FullScreenDialog)).create()
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when it is first created, which would otherwise replace the custom view.
        alertDialog?.show()
        val inflater = LayoutInflater.from(context)
        val view = inflater?.inflate(R.layout.xd_share_dialog, null) as LinearLayout
        val window = alertDialog?.window
        window?.setWindowAnimations(R.style.xd_FullScreenDialog)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Throws if the dialog has no window; the width, height and gravity set below make the
        // sheet span the screen at its bottom edge.
        val layoutParams = window?.attributes!!
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = layoutParams
        menu_cancle = view.findViewById(R.id.menu_cancle)
        share_wechat = view.findViewById(R.id.share_wechat)
        copy = view.findViewById(R.id.share_copy)
        menu_cancle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancle()
            }
        }
        )
        // Both share options cancel the dialog before notifying the listener, so the listener runs
        // with the sheet already closing.
        share_wechat?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancle()
                shareClickListener?.shareWechat()
            }

        })
        copy?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancle()
                shareClickListener?.shareCopy()
            }

        })

        alertDialog?.setContentView(view)

        return this
    }

    fun show() {
        alertDialog?.show()
    }

    fun cancle() {
        alertDialog?.cancel()
    }

    fun onShareClickListener(share: ShareClickListener) {

        shareClickListener = share

    }

    interface ShareClickListener {
        fun shareWechat()
        fun shareCopy()
    }

}
