/*
 * Loads the intent's "url" in a WebView with JavaScript and DOM storage on. After each page
 * finishes, document.title is evaluated and the result goes to the shared AddressValueCallback
 * instance. Back steps through WebView history before leaving, and the WebView is destroyed with
 * the activity.
 */
package cn.allenex.flowtime.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.ui.handlers.AddressValueCallback
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R

/**
 * The address form for a premium gift: the intent's "url" in a WebView under "webTitle"; once a page
 * has loaded, its title is read back through AddressValueCallback.
 */
class FillAddressWebActivity : BaseActivity() {

    companion object {
        @JvmField
        var initialValue = 0
    }

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("webTitle") ?: ""
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Runs after every finished page, including later navigations, so the callback can get
            // several titles; evaluateJavascript delivers the result JSON-encoded, so a string
            // title arrives wrapped in quotes.
            override fun onPageFinished(view: WebView, url: String?) {
                @Suppress("UNCHECKED_CAST")
                view.evaluateJavascript("document.title", AddressValueCallback.INSTANCE as ValueCallback<String>)
            }
        }
        val url = intent.getStringExtra("url")
        // With a null or empty url nothing loads and the page stays blank.
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Leaves the screen only once the WebView has no history to go back through.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webView.destroy()
        super.onDestroy()
    }
}
