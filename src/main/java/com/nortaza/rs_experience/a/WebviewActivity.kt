/*
 * Shows the page named by the "url" extra in a WebView, titled with the "title" extra, with
 * JavaScript and DOM storage on and caching off.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_smt_webiew.*

class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smt_webiew)
        initTitle(this,intent.getStringExtra("title"))
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true// 支持js
        // A wide viewport with overview mode scales the page to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.javaScriptCanOpenWindowsAutomatically = false
        webSettings.setSupportMultipleWindows(false)
        // LOAD_NO_CACHE makes every load come from the network.
        webSettings.cacheMode= WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(intent.getStringExtra("url"))
    }
}
