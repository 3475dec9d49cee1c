/*
 * Abstract base screen that scans QR codes with a ZXingView tied to the activity lifecycle. The
 * view gets this activity as delegate in onStart, starts scanning with its frame in each onResume,
 * stops the camera in onStop and is released in onDestroy, so subclasses overriding these need
 * their super calls. A successful scan is only logged here, and a back icon finishes the screen.
 */
package com.evlerex.mobile.md.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.evlerex.mobile.md.R

abstract class MdCameraV2Activity: MdBaseActivity(), QRCodeView.Delegate, View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_v2)
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.md_camera_qrCode).setDelegate(this)

    }


    override fun onResume() {
        super.onResume()
        // Alpha is zero, so the status bar is fully transparent over the camera view.
        window.statusBarColor = Color.parseColor("#00000000")

        findViewById<ZXingView>(R.id.md_camera_qrCode).apply {
            startSpotAndShowRect()
        }

        findViewById<ImageView>(R.id.md_camera_back_1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.md_camera_qrCode).apply {
            stopCamera()
        }
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.md_camera_qrCode).onDestroy()
        super.onDestroy()
    }


    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * Null results are ignored, and a non-null result is only logged; nothing here stops or
     * restarts scanning.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        result?.run{
            Log.d("MdCameraV2Activity", this)
        }
    }


}
