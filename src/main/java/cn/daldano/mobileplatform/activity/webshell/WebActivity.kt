/*
 * Builds the screen in onCreate in a fixed order: the title from the extras, then the toolbar
 * shown or hidden as showToolbar decides, then the WebView configured and loaded. Subclasses
 * change only showToolbar, which onCreate calls before the web view exists. The back key steps
 * back through the page history before it leaves the screen.
 */
package cn.daldano.mobileplatform.activity.webshell

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.daldano.mobileplatform.R

/** A web page inside the app: extras `name` (the title) and `url` (the page), with a toolbar to go back. */
open class WebActivity : AppCompatActivity() {
    /**
     * Protected so subclasses can reach the view. It is set only in onCreate, so touching it
     * earlier throws.
     */
    protected lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        title = intent.getStringExtra("name") ?: ""
        val toolbar = findViewById<Toolbar>(R.id.web_toolbar)
        if (showToolbar()) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            // The toolbar stays in the layout but is hidden, so the page has no title bar and no
            // up arrow.
            toolbar.visibility = View.GONE
        }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /** Whether the page has the toolbar with its title and back button. */
    protected open fun showToolbar() = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back goes to the previous page while the WebView has history, and closes the screen only
        // from the first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
