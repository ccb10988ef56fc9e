/*
 * Describes an intercepted web request by reading every attribute, including the URL as both a Uri
 * and a string, from the wrapped request on each call.
 */
package com.didi.onehybrid.api.wrapper

import android.net.Uri

class WebResourceRequestWrapper(dele: IWebResourceRequest) : IWebResourceRequest {

    /**
     * Held privately, so callers cannot unwrap the wrapper; all nine overrides read from it.
     */
    private val mDelegate: IWebResourceRequest = dele

    override fun isForMainFrame(): Boolean {
        return mDelegate.isForMainFrame
    }

    override fun getRequestHeaders(): Map<String, String>? {
        return mDelegate.requestHeaders
    }

    override fun getMethod(): String? {
        return mDelegate.method
    }

    override fun hasGesture(): Boolean {
        return mDelegate.hasGesture()
    }

    override fun getRequestUrlString(): String? {
        return mDelegate.requestUrlString
    }

    override fun getTag(): Any? {
        return mDelegate.tag
    }

    override fun isRedirect(): Boolean {
        return mDelegate.isRedirect
    }

    override fun getHeadersSnapshot(): Map<String, String>? {
        return mDelegate.headersSnapshot
    }

    override fun getUrl(): Uri? {
        return mDelegate.url
    }
}
