/*
 * Loads a web page reached through the ARouter path, after adding the stored login token and
 * enterprise id to the injected url, and lets the page's JavaScript show and hide a blocking
 * loading dialog. onCreate injects the autowired fields before anything reads them, then builds
 * the dialog, and calls initView before initViewPlus because the second one needs the webView that
 * the first one looks up. A bottom sheet offers refresh, copy-link and placeholder actions. While
 * a page loads, a transition view covers the web content, and the back key steps through the web
 * history first. onDestroy clears the cache and all WebStorage data, then detaches and destroys
 * the web view.
 */
package com.ramotion.navigationtoolbar.example

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flipboard.bottomsheet.BottomSheetLayout

import es.dmoral.toasty.Toasty

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

@Route(path = "/web/chart")
class ChartActivityForOuter : AppCompatActivity() {
    /**
     * Null until initView looks it up, so every use goes through a safe call.
     */
    private var webView: MyWebView? = null
    private var progressBar: MaterialProgressBar? = null
    internal var bottomSheetLayout: BottomSheetLayout? = null

    /**
     * ARouter fills this from the route extras, and initViewPlus later replaces it with the
     * composed URL that includes the token and coId.
     */
    @Autowired
    @JvmField
    var url: String? = null

    @Autowired
    @JvmField
    var name: String? = null

    /**
     * Built in onCreate; only the JavaScript bridge shows or hides it.
     */
    var loadingDialog: MaterialDialog? = null

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because initView reads name and initViewPlus reads url.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        Log.e("20109", "${name ?: ""}-${url ?: ""}")
        setContentView(R.layout.rm_acitivity_chart)
        // With false as the second argument, MaterialDialogs does not wrap the custom layout in a
        // scroll view.
        loadingDialog = MaterialDialog.Builder(this).customView(R.layout.rm_loading_nougat, false).build()
        // Back presses and outside taps cannot close the dialog, so only hideLoadingDialog can
        // close it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        initView()
        initViewPlus()
        findViewById<View>(R.id.sell_chart_back_button).setOnClickListener { finish() }
    }

    private fun initView() {
        bottomSheetLayout = findViewById<View>(R.id.sales_general_root) as BottomSheetLayout
        val sheetView = LayoutInflater.from(this).inflate(R.layout.rm_dialog_web, bottomSheetLayout, false)
        // clearCache(true) also deletes the disk cache, so the reload fetches everything again.
        sheetView.findViewById<View>(R.id.dialog_web_refresh).setOnClickListener {
            webView?.clearCache(true)
            webView?.reload()
            // Each sheet action closes the sheet only if it is showing.
            if (bottomSheetLayout!!.isSheetShowing) bottomSheetLayout?.dismissSheet()
        }
        sheetView.findViewById<View>(R.id.dialog_web_share).setOnClickListener {
            // 分享
            val custom = Toasty
                    .custom(this,
                            "\u5206\u4eab\u529f\u80fd\u5c06\u5728\u4e0d\u4e45\u540e\u63a8\u51fa",
                            null,
                            Color.parseColor("#FFFFFF"),
                            Color.parseColor("#2196F3"),
                            0,
                            false, true)
            custom.show()

            if (bottomSheetLayout!!.isSheetShowing) bottomSheetLayout?.dismissSheet()
        }
        sheetView.findViewById<View>(R.id.dialog_web_report).setOnClickListener {
            // 报告问题
            val custom = Toasty
                    .custom(this,
                            "\u62a5\u544a\u95ee\u9898\u529f\u80fd\u5c06\u5728\u4e0d\u4e45\u540e\u63a8\u51fa",
                            null,
                            Color.parseColor("#FFFFFF"),
                            Color.parseColor("#2196F3"),
                            0,
                            false, true)
            custom.show()
            if (bottomSheetLayout!!.isSheetShowing) bottomSheetLayout?.dismissSheet()
        }
        sheetView.findViewById<View>(R.id.dialog_web_link).setOnClickListener {
            //复制链接
            val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // By the time this runs, url holds the composed URL, so the copied text includes the
            // token and coId.
            val clip = ClipData.newPlainText("name", url)
            clipboard.primaryClip = clip

            Toasty.custom(this,
                    "\u5df2\u590d\u5236\uff01\u5305\u542b\u654f\u611f\u4fe1\u606f\uff0c\u8bf7\u52ff\u8f6c\u53d1",
                    null,
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#4CAF50"),
                    0,
                    false, true).show()

            if (bottomSheetLayout!!.isSheetShowing) bottomSheetLayout?.dismissSheet()
        }

        sheetView.findViewById<View>(R.id.web_close).setOnClickListener {
            if (bottomSheetLayout!!.isSheetShowing) bottomSheetLayout?.dismissSheet()
        }
        findViewById<View>(R.id.web_more_button).setOnClickListener {
            // The same sheetView instance is reused each time the sheet opens.
            bottomSheetLayout?.showWithSheetView(sheetView)
        }

        webView = findViewById<View>(R.id.web_content) as MyWebView
        progressBar = findViewById<View>(R.id.web_progress_bar) as MaterialProgressBar

        (findViewById<View>(R.id.title) as TextView).text = name
    }

    private fun initViewPlus() {
        webView?.webViewClient = (object : WebViewClient() {
            // INVISIBLE keeps the web view's layout space while the transition view covers it
            // until onPageFinished.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<View>(R.id.web_transition).visibility = View.VISIBLE
                findViewById<View>(R.id.web_content).visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<View>(R.id.web_transition).visibility = View.INVISIBLE
                findViewById<View>(R.id.web_content).visibility = View.VISIBLE
            }

            // Returning true tells the WebView the URL was handled; false lets it load the URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // tzmobile:// links are handed to the app that handles that scheme
                val isPrint = null != url && url.startsWith("tzmobile://")
                if (isPrint) {
                    val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(url))
                    // If no app handles the scheme, the failure is only logged, and true is still
                    // returned so the WebView does not try to load it.
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("ChartActivityForOuter", "No activity for url", e)
                    }
                    return true
                }
                return false
            }

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            }
        })

        webView?.webChromeClient = (object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        })

        // Page scripts reach the MyJavascriptInterface methods through this object name.
        webView?.addJavascriptInterface(MyJavascriptInterface(), "tzNativeInterface")

        val sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE)
        // The token is read from the "login" preferences; for example, url "u" and token "Bearer
        // abc" give "u?token=Bearer abc" here.
        var urlis = url + "?token=" + sharedPreferences.getString("token", "");
        // This removes every "Bearer " in the whole string, which turns the example into
        // "u?token=abc".
        urlis = urlis.replace("Bearer ", "")
        // The key is the stored user value followed by "enterpriseId", so user "u1" reads key
        // "u1enterpriseId".
        val coId = sharedPreferences.getString(sharedPreferences.getString("user", "") + "enterpriseId", "")
        // With coId "42", the example becomes "u?token=abc&coId=42".
        urlis = urlis + "&coId=" + coId
        url = urlis
        webView?.loadUrl(urlis)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * An inner class, so its methods can reach the activity's loadingDialog.
     */
    inner class MyJavascriptInterface {
        @JavascriptInterface
        fun showLoadingDialog() {
            // Bridge methods are called off the main thread, so dialog work is posted to the main
            // looper.
            val mainThreadHandler = Handler(Looper.getMainLooper())
            mainThreadHandler.post(Runnable {
                loadingDialog?.show()
            })
        }

        @JavascriptInterface
        fun hideLoadingDialog() {
            val mainThreadHandler = Handler(Looper.getMainLooper())
            mainThreadHandler.post(Runnable {
                // Dismissing only when the dialog is showing lets a hide call arrive without a
                // matching show.
                if (loadingDialog!!.isShowing) {
                    loadingDialog?.dismiss()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        if (null != webView) {
            webView?.clearCache(true)
            val webStorage = WebStorage.getInstance()
            // deleteAllData clears all web storage for the app, not just this page's.
            webStorage.deleteAllData()
            // The web view is removed from webview_holder before destroy is called.
            val parent = findViewById<View>(R.id.webview_holder) as FrameLayout
            parent.removeView(webView)
            webView?.removeAllViews()
            webView?.destroy()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes through the web history while it can; otherwise the default handling runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK && null != webView) {
            if (webView!!.canGoBack()) {
                webView?.goBack()
                return true
            } else
                super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
