/*
 * Confirmation dialog with fixed text: the title reads "notice" and the message says clock-in
 * succeeded and store inspection begins. Pressing confirm posts a ClockSuccessEvent on the default
 * EventBus and then closes the dialog.
 */
package com.evlerex.mobile.xd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.common.fragment.CommonDialog
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.event.ClockSuccessEvent
import org.greenrobot.eventbus.EventBus

class MessageDialog: CommonDialog(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.xd_dialog_message, container, false)
        val confirm=view.findViewById<TextView>(R.id.xd_dialog_confirm)
        confirm.setOnClickListener (object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Posting before dismissing lets subscribers react to the clock-in even though
                // this dialog keeps no listener of its own.
                EventBus.getDefault().post(ClockSuccessEvent())
                dialog!!.dismiss()
            }
        })
        val title=view.findViewById<TextView>(R.id.xd_dialog_title)
        title.text="提示"
        val message=view.findViewById<TextView>(R.id.xd_dialog_message)
        message.text="打卡成功，开始巡店"
        return view
    }
}
