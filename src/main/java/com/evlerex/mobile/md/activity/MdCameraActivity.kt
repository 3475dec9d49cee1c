/*
 * Base screen that lets the user look up an item either by scanning a code with a ZXingView camera
 * preview or by typing it into an EditText. It moves between two layouts, a scan header (head_1)
 * and an input header (head_2), and starts or stops the scanner to match. It reads the shared
 * MdGlobalDefines flags (cameraType, codeType, width) and writes codeType. The camera is only
 * driven when status equals "10". onCreate registers with EventBus so that a StopCameraEvent
 * pauses scanning and fades in a continue-scan image. Tapping that image restarts scanning and
 * fades the image out again.
 */
package com.evlerex.mobile.md.activity

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.event.StopCameraEvent
import com.zaaach.alphamasklayout.AlphaMaskLayout
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses must provide a layout containing every view id used here. They must assign decor
 * before onResume runs, or reading it throws. Any QRCodeView.Delegate methods not overridden here
 * must be implemented by concrete subclasses.
 */
abstract class MdCameraActivity : MdBaseActivity(),
        QRCodeView.Delegate, View.OnClickListener {

    /** 状态 */
    var status: String? = "10"

    /** 界面主体部分 */
    lateinit var decor: View

    /**
     * On create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated onCreate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * On start
     */
    override fun onStart() {
        super.onStart()

        // 初始化二维码扫码器
        if (MdGlobalDefines.cameraType) {
            // Only in status "10" does this activity receive scan callbacks; otherwise the scan
            // rectangle is just hidden.
            if ("10" == status)
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).setDelegate(this)
            else
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).hiddenScanRect()
        }

        // 显示扫码或显示输入框
        if (MdGlobalDefines.cameraType) {
            findViewById<ConstraintLayout>(R.id.md_part_detail_head_1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.md_part_detail_head_2).visibility = View.GONE
            findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility = View.VISIBLE
            // The rectangle stays hidden until startSpotAndShowRect is called from a scan click or
            // startScan.
            findViewById<ZXingView>(R.id.md_part_detail_qrCode).hiddenScanRect()
        }
        else {
            findViewById<ConstraintLayout>(R.id.md_part_detail_head_1).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.md_part_detail_head_2).visibility = View.VISIBLE
            findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility = View.GONE
            // Without camera support the scan button is hidden, so the input mode is the only way
            // in.
            findViewById<ImageView>(R.id.md_part_detail_scan).visibility = View.GONE
        }

        // Any codeType other than "BARCODE" is treated as an item code for the hint.
        when (MdGlobalDefines.codeType) {
            "BARCODE" -> {
                findViewById<EditText>(R.id.md_part_input_barcode).hint = "请输入商品条码"
            }
            else -> {
                findViewById<EditText>(R.id.md_part_input_barcode).hint = "请输入商品编码"
            }
        }
        // The toggle writes the global codeType, so the choice is still in effect at the next
        // onStart and anywhere else that reads MdGlobalDefines. It also clears the text typed for
        // the previous type. The listener is replaced on every onStart.
        findViewById<Button>(R.id.md_part_input_switch_btn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                when (MdGlobalDefines.codeType) {
                    "BARCODE" -> {
                        MdGlobalDefines.codeType = "ITEMCODE"
                        findViewById<EditText>(R.id.md_part_input_barcode).text.clear()
                        findViewById<EditText>(R.id.md_part_input_barcode).hint = "请输入商品编码"
                    }
                    else -> {
                        MdGlobalDefines.codeType = "BARCODE"
                        findViewById<EditText>(R.id.md_part_input_barcode).text.clear()
                        findViewById<EditText>(R.id.md_part_input_barcode).hint = "请输入商品条码"
                    }
                }
            }
        })
    }

    /**
     * On resume
     */
    override fun onResume() {
        super.onResume()

        if (MdGlobalDefines.cameraType) {
            if (("10" == this.status) &&
                    findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility == View.VISIBLE){
            }
        }

        // Resume always lands in input mode, even with camera support, undoing the scan layout set
        // in onStart; the user reaches the scanner through md_part_detail_scan.
        findViewById<ConstraintLayout>(R.id.md_part_detail_head_2).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.md_part_detail_head_1).visibility = View.GONE
        findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility = View.GONE

        // 将条码扫描功能停掉
        findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopSpot()
        findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopCamera()

        // 显示输入条码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the light status bar flag gives dark status icons. LAYOUT_FULLSCREEN
            // lets content draw under the transparent status bar.
            decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // This clears any dimming left by stopCamera's mask.
        findViewById<AlphaMaskLayout>(R.id.md_mask_layout).foreground.alpha = 0
        window.statusBarColor = Color.parseColor("#00000000")

        // 判断分辨率
        if (MdGlobalDefines.width <= 480) {
            findViewById<EditText>(R.id.md_part_input_barcode).showSoftInputOnFocus = false
            thread {
                Thread.sleep(0)
                // 异步处理获得光标
                runOnUiThread { requestFocuse() }
            }
        }
    }

    /**
     * On stop
     */
    override fun onStop() {
        // 将条码扫描功能停掉
        if (MdGlobalDefines.cameraType && ("10" == this.status)) {
            // The same cameraType and status guard as startScan, so the camera is only touched
            // when this screen may have opened it.
            findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopCamera()
        }

        super.onStop()
    }

    /**
     * On destroy
     */
    override fun onDestroy() {
        // 将条码扫描功能停掉
        if (MdGlobalDefines.cameraType && ("10" == this.status)) {
            findViewById<ZXingView>(R.id.md_part_detail_qrCode).onDestroy()
        }

        // Balances the registration in onCreate; after this no StopCameraEvent reaches the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * On click
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both back buttons, one per header, close the screen.
            R.id.md_part_detail_back_1, R.id.md_part_detail_back_2 -> {
                finish()
            }
            // Same switch to input mode as onResume, plus focusing the field so the user can type
            // at once.
            R.id.md_part_detail_input -> {
                findViewById<ConstraintLayout>(R.id.md_part_detail_head_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.md_part_detail_head_1).visibility = View.GONE
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility = View.GONE

                // 将条码扫描功能停掉
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopSpot()
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopCamera()

                // 显示输入条码
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
                else {
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }

                findViewById<AlphaMaskLayout>(R.id.md_mask_layout).foreground.alpha = 0
                window.statusBarColor = Color.parseColor("#00000000")

                findViewById<EditText>(R.id.md_part_input_barcode).requestFocus()
            }
            R.id.md_part_detail_scan -> {
                findViewById<ConstraintLayout>(R.id.md_part_detail_head_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.md_part_detail_head_2).visibility = View.GONE
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility = View.VISIBLE
                // Other statuses show the preview area without starting detection.
                if ("10" == this.status)
                    findViewById<ZXingView>(R.id.md_part_detail_qrCode).startSpotAndShowRect()

                // The light-status-bar flag is dropped here, so status icons are no longer drawn
                // dark over the camera preview.
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                // The continue-scan image is hidden by alpha, not visibility; it is faded back in
                // by stopCamera.
                findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).alpha = 0.0f
            }
            // Reverses stopCamera: detection restarts, the image fades from 1 to 0 over 600 ms and
            // the mask is hidden.
            R.id.md_part_continue_scan_img -> {
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).startSpotAndShowRect()

                window.statusBarColor = Color.parseColor("#00000000")

                executeAlphaAnimation(1.0f, 0.0f, 600)
                findViewById<AlphaMaskLayout>(R.id.md_mask_layout).hideMask()
            }
        }
    }

    /**
     * Request focuse
     *
     */
    fun requestFocuse() {
        findViewById<EditText>(R.id.md_part_input_barcode).requestFocus()
    }

    /**
     * Execute alpha animation
     *
     * @param from      from
     * @param endValue  end value
     * @param duration  duration in milliseconds
     */
    private fun executeAlphaAnimation(from: Float, endValue: Float, duration: Int) {
        // Each frame copies the animated value into the continue-scan image's alpha. For example,
        // 0→1 over 600 ms gives alpha about 0.5 at 300 ms with the default ease-in-out
        // interpolator. The safe call tolerates the image being absent.
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(from, endValue)
        valueAnimator.duration = duration.toLong()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {

                val tmp: Float = animation.animatedValue as Float

                findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img)?.alpha = tmp

                // Stops the animator as soon as the end value has been applied.
                if (tmp == endValue) {
                    valueAnimator.cancel()
                }
            }
        })
        valueAnimator.start()
    }

    /**
     * Start scan
     */
    fun startScan() {
        // Restarts detection only when the scanner is visible, so calling it in input mode does
        // not switch modes.
        if (MdGlobalDefines.cameraType && ("10" == this.status))
            if (findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility == View.VISIBLE)
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).startSpotAndShowRect()
    }

    /**
     * Stop camera
     */
    fun stopCamera() {
        // Pauses detection and releases the camera, dims the screen with the mask and fades the
        // continue-scan image in. The status bar color #7F000000 is black at alpha 0x7F, about
        // half opacity. Nothing happens in input mode or without status "10".
        if (MdGlobalDefines.cameraType && ("10" == this.status))
            if (findViewById<ZXingView>(R.id.md_part_detail_qrCode).visibility == View.VISIBLE) {
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopSpot()
                findViewById<ZXingView>(R.id.md_part_detail_qrCode).stopCamera()
                findViewById<AlphaMaskLayout>(R.id.md_mask_layout)?.showMask()
                executeAlphaAnimation(0.0f, 1.0f, 600)

                window.statusBarColor = Color.parseColor("#7F000000")
            }
    }

    /**
     * On scan QRCode open camera error
     */
    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * On event
     *
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StopCameraEvent) {
        // Delivered on the main thread because stopCamera changes views. Events arrive from
        // onCreate until onDestroy, so they also act while the screen is in the background.
        stopCamera()
    }
}
