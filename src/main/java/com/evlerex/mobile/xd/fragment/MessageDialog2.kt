/*
 * Uses the same layout as the fixed clock-in dialog, but the caller sets the title, message and
 * confirm action through public properties before the view is created. A null title or message
 * falls back to the clock-in defaults.
 */
package com.evlerex.mobile.xd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.common.fragment.CommonDialog
import com.evlerex.mobile.xd.R

class MessageDialog2: CommonDialog(){
    /**
     * Optional; when it is null, confirm only closes the dialog.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null
    var title:String?=null
    var message:String?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.xd_dialog_message, container, false)
        val confirm=view.findViewById<TextView>(R.id.xd_dialog_confirm)
        confirm.setOnClickListener (object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mOnButtonClickListener !== null) {
                    mOnButtonClickListener?.onConfirm()
                }
                dialog!!.dismiss()
            }
        })
        val title1=view.findViewById<TextView>(R.id.xd_dialog_title)
        // Title and message are read once here, so changing them after the view exists does not
        // update the shown text.
        title1.text=title?:"提示"
        val message1=view.findViewById<TextView>(R.id.xd_dialog_message)
        message1.text=message?:"打卡成功，开始巡店"
        return view
    }

    /**
     * Called when confirm is pressed, just before the dialog is dismissed.
     */
    interface OnButtonClickListener {
        fun onConfirm()
    }
}
