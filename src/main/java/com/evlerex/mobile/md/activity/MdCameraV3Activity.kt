/*
 * Standalone QR scanning screen that returns the first decoded text to its caller. A ZXingView
 * gets this activity as delegate in onStart, scans with its frame from onResume, stops the camera
 * in onStop and is released in onDestroy. onResume also lays content out under a transparent
 * status bar. On success the text goes back with RESULT_OK and the screen finishes.
 */
package com.evlerex.mobile.md.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.evlerex.mobile.md.R

class MdCameraV3Activity: AppCompatActivity(), QRCodeView.Delegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_v3)
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.md_camera_qrCode).setDelegate(this)
    }

    override fun onResume() {
        super.onResume()

        val mDecorView = this.window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get just the
        // fullscreen layout flag and keep light status icons.
        if(Build.VERSION.SDK_INT >= 23) mDecorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else mDecorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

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

    override fun onScanQRCodeSuccess(result: String?) {
        result?.run{
            Log.d("MdCameraV2Activity", this)
            // The text is added under "code" to the intent that launched this activity, and that
            // same intent is sent back as the result.
            intent.putExtra("code", this)
            setResult(RESULT_OK, intent)
            finish()
        }
    }




}
