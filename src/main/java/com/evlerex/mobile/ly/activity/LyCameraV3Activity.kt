/*
 * Full-screen QR scanner that returns the first decoded text to its caller as the "code" extra
 * with RESULT_OK, then finishes. The ZXingView gets its delegate in onStart, starts spotting in
 * onResume, is stopped in onStop and is released in onDestroy, so the camera runs only while the
 * screen is in front.
 */
package com.evlerex.mobile.ly.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.evlerex.mobile.ly.R

class LyCameraV3Activity : AppCompatActivity(), QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_camera_v3)
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.ly_camera_qrCode).setDelegate(this)
    }

    override fun onResume() {
        super.onResume()
        val mQRCodeView = findViewById<ZXingView>(R.id.ly_camera_qrCode)
        mQRCodeView.startSpotAndShowRect()

        // The listener is set again on every resume; finishing here sets no result, so the caller
        // receives RESULT_CANCELED.
        findViewById<ImageView>(R.id.ly_camera_back_1).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.ly_camera_qrCode).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.ly_camera_qrCode).onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A null result is ignored and the activity stays open.
        result?.let {
            Log.d("MdCameraV3Activity", result)
            // The extra goes on the activity's own launching intent, which is then handed back as
            // the result data.
            intent.putExtra("code", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
    }
}
