/*
 * Sets the WebView's client before loading, so even the first page's redirects stay inside the
 * WebView.
 */
package com.symedor.easyscreenshot.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import callbacks.ActivityCallback
import com.symedor.easyscreenshot.R

/**
 * Shows the page at the "url" extra. Links open inside the WebView; without the extra it stays
 * blank.
 */
class PrivacyPolicyActivity : BaseAdActivity() {
    override fun getLayoutResId(): Int? = R.layout.activity_privacy_policy

    override fun getAdCallback(): ActivityCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = findViewById<WebView>(R.id.webView)
        // Setting any WebViewClient is what keeps navigation inside the WebView; without one, a
        // link tap is handed to another app.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
