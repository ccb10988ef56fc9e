package com.didi.onehybrid.business.function

import com.didi.onehybrid.api.core.IWebView

/**
 * Runs after a page finished loading: asks the page for its ready state and then refreshes the
 * app runtime info through [PageFinishedValueCallback].
 */
class PageFinishedRunnable(private val webView: IWebView?, private val url: String?) : Runnable {

    override fun run() {
        webView?.evaluateJavascript("document.readyState", PageFinishedValueCallback())
    }
}
