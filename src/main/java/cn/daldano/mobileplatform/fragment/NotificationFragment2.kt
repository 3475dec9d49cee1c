/*
 * Hosts a web view that loads a fixed notice page when the view is created. reloadWebView reloads
 * that page on request. The view reference exists only after onCreateView has run. Before that,
 * the safe call makes reloadWebView do nothing.
 */
package cn.daldano.mobileplatform.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.daldano.mobileplatform.R

/** The notifications tab: the portal's notice page in a web view, reloaded by the main screen's reload button. */
class NotificationFragment2 : Fragment() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification2, container, false)
        webView = view.findViewById(R.id.notification_web_view)
        // JavaScript and DOM storage are enabled for the page. A plain WebViewClient keeps link
        // navigation inside this view instead of handing it to a browser.
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.webViewClient = WebViewClient()
        webView!!.loadUrl(NOTICE_URL)
        return view
    }

    fun reloadWebView() {
        webView?.reload()
    }

    companion object {
        const val NOTICE_URL = "http://desktop.example/desktop/notice/mobile.html"

        @JvmStatic
        fun newInstance() = NotificationFragment2()
    }
}
