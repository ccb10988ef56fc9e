/*
 * Helpers used around the web container. They extend a WebView's user agent without repeating a
 * token, and detach a view while moving a MutableContextWrapper onto the Application. They also
 * derive MD5 cache keys that ignore the query of HTML URLs, and log analytics events before
 * forwarding them to Omega.
 */
package com.didi.onehybrid.util

import android.content.MutableContextWrapper
import android.view.View
import android.view.ViewGroup
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.util.log.FusionLog
import com.didichuxing.omega.sdk.Omega
import java.net.URLDecoder

fun IWebView.appendUserAgent(ua : String){
    val setting = webSettings
    val userAgent = setting.userAgentString
    // This is a plain substring test, so calling again with the same ua leaves the string
    // unchanged.
    if (userAgent.contains(ua)) {
        FusionLog.logMessage("append UserAgent is already exist")
        return
    }

    val newUserAgent = userAgent + " " + ua

    FusionLog.logMessage("append UserAgent before：$userAgent \n  after：$newUserAgent")
    setting.setUserAgentString(newUserAgent)

}

fun View.removeFromParent() : Boolean{
    try {
        // A view with no parent counts as already detached. It returns true without touching its
        // context.
        if (this.parent == null) {
            return true
        }
        val parent = this.parent
        if (parent is ViewGroup) {
            /**
             * 从父视图中移除
             */
            parent.removeView(this)

        }
        /**
         * 解绑原 context，切换为 Application
         */
        val context = this.context ?: return false
        // Only a MutableContextWrapper can be rebased. Any other context is left as it is, and the
        // method still returns true.
        if (context is MutableContextWrapper) {
            val appContext = FusionEngine.getApplication()
            context.baseContext = appContext
        }
        return true
    } catch (e: Throwable) {
        FusionLog.logMessage("removeFormParent is fail ${e.message}")
        e.printStackTrace()
    }
    return false
}


/**
 * html 资源去掉 query 后再计算 md5
 */
fun String.getMd5Key():String{
    var url = this
    try {
        val mime = FusionMimeTypeMap.getMimeTypeFromUrl(url) ?: ""
        // Only URLs whose type resolves to text/html are decoded and cut at "?". For example,
        // "a/index.html?x=1" and "a/index.html?x=2" share one key. Other URLs, or any URL whose
        // decoding throws, are hashed as given.
        if (mime == "text/html") {
            /**
             * 先解码，再截掉 query
             */
            val decoderUrl = URLDecoder.decode(url, "UTF-8")
            val i = decoderUrl.indexOf("?")
            if (i != -1) {
                url = decoderUrl.substring(0, i)
                try {
                    FusionLog.logMessage("remove query .... ,mime =$mime ,url =$url")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    // An empty string is returned when MD5Util yields null.
    return MD5Util.getMD5(url) ?: ""
}


/**
 * 【埋点】记录事件
 */
fun trackEvent(eventId: String, attrs: Map<String, Any?>) {
    FusionLog.logMessage("Omega trackEvent ：eventId $eventId  attrs size ：${attrs.size}")
    Omega.trackEvent(eventId, attrs)
}
