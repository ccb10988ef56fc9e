package com.didi.onehybrid.business.function

import com.didi.onehybrid.api.core.IWebView

/**
 * After the renderer died the view cannot be used again: the host activity is closed.
 */
class RenderProcessGoneRunnable(private val webView: IWebView) : Runnable {

    override fun run() {
        webView.activity?.finish()
    }
}
