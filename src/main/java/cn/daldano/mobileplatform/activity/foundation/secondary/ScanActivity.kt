/*
 * Ties the scanner view's camera to the activity lifecycle: scanning starts in onStart, the camera
 * stops in onStop and the view is released in onDestroy. Results and camera errors come back
 * through the QRCodeView.Delegate callbacks this activity registers in onCreate.
 */
package cn.daldano.mobileplatform.activity.foundation.secondary

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import cn.daldano.mobileplatform.R

import es.dmoral.toasty.Toasty

/** The main screen's scanner: scans a bar or QR code with the camera and shows what it read, then scans on. */
class ScanActivity : AppCompatActivity(), QRCodeView.Delegate {
    private lateinit var scanner: ZXingView
    private lateinit var result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        setSupportActionBar(findViewById<Toolbar>(R.id.scan_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        scanner = findViewById(R.id.scan_qrcode_view)
        result = findViewById(R.id.scan_result)
        // Registers this activity for results and camera errors before onStart begins scanning.
        scanner.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so scanning resumes after onStop has stopped the
        // camera.
        scanner.startSpotAndShowRect()
    }

    override fun onStop() {
        scanner.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        scanner.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(code: String) {
        result.text = code
        // Restarting the spot after each result keeps the scanner reading, and each new code
        // replaces the previous text.
        scanner.startSpotAndShowRect()
    }

    /**
     * Left empty: the ambient brightness the scanner reports is not used.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Only a toast is shown; the screen stays open without a working camera.
     */
    override fun onScanQRCodeOpenCameraError() {
        Toasty.error(this, "打开相机出错").show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
