package com.didi.onehybrid.internalmodules

import android.webkit.JavascriptInterface
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.WhiteCheckUtil

/**
 * Exposed to the page as "whiteCheck": the page reports DOMContentLoaded and the view is then
 * checked for a white screen on the UI thread.
 */
class WhiteModule(private val webView: IWebView, private val runtimeInfo: FusionRuntimeInfo) {

    @JavascriptInterface
    fun onDomContentLoaded() {
        webView.getView().post {
            val checker = webView.getExtraData("whiteChecker") as? WhiteCheckUtil
            checker?.checkWhiteScreen(webView, WhiteCheckUtil.CheckScene.DOM_CONTENT_LOADED, webView.url, runtimeInfo)
        }
    }
}
