package com.dordeno.xiaoying.ads.xyads.ads.banner

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebResourceRequest
import ui.AdInfo

/**
 * Shows a banner's "adm_h5" ad, whose content is the ad's HTML markup, in a WebView added to the
 * banner on the first bind; a page the markup tries to open counts as a click.
 */
@SuppressLint("SetJavaScriptEnabled")
class XYAdBannerWebViewControl(private val parent: ViewGroup, private val onClick: () -> Unit) {

    private var webView: WebView? = null

    fun bind(adInfo: AdInfo) {
        val view = webView ?: WebView(parent.context).also {
            it.settings.javaScriptEnabled = true
            it.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    onClick()
                    return true
                }
            }
            parent.addView(
                it, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            webView = it
        }
        view.visibility = View.VISIBLE
        view.loadDataWithBaseURL(null, adInfo.contentUrl ?: "", "text/html", "utf-8", null)
    }

    fun pause() {
        webView?.onPause()
    }

    fun reset() {
        webView?.let {
            it.loadUrl("about:blank")
            it.visibility = View.GONE
        }
    }
}
