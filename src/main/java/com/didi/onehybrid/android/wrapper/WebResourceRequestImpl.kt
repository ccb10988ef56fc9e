/*
 * Adapts a possibly null platform WebResourceRequest to IWebResourceRequest, forwarding each query
 * to it and answering false or null when it is absent.
 */
package com.didi.onehybrid.android.wrapper

import android.os.Build
import android.webkit.WebResourceRequest
import androidx.annotation.RequiresApi
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.pool.FusionUrlRecorder

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class WebResourceRequestImpl(private val request: WebResourceRequest?) : IWebResourceRequest {

    @RequiresApi(Build.VERSION_CODES.N)
    override fun isRedirect(): Boolean {
            return request?.isRedirect ?: false
        }

    // Query parameters of the request url, parsed once and cached per url.
    override fun getRequestHeaders(): Map<String, String>? {
            try {
                request?.apply {
                    // Returns from the whole method with the cached or freshly parsed map; a null
                    // request or url falls through to the final null.
                    return url?.let { uri ->
                        val urlString = uri.toString()
                        var headMap = FusionUrlRecorder.paramsCache[urlString]
                        // An empty cached map counts as a miss and is parsed again. A url whose
                        // split yields no non-empty second part caches nothing and leaves the
                        // result null or empty.
                        if (headMap == null || headMap.isNullOrEmpty()) {
                            val urlWithHead = Util.splitUrl(uri.toString())
                            if (urlWithHead.second?.isNotEmpty() == true) {
                                headMap = Util.parseParams(urlWithHead.second)
                                FusionUrlRecorder.paramsCache.put(urlString, headMap)
                            }
                        }
                        headMap
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }

    override fun getMethod(): String? {
        return request?.method
    }

    override fun hasGesture() = request?.hasGesture() ?: false

    override fun getUrl() = request?.url

    override fun getHost(): String? {
        request?.apply {
            return url?.host
        }
        return null
    }

    /**
     * Exposes the wrapped platform request itself, null when none was given.
     */
    override fun getTag(): Any? {
        return request
    }

    override fun isForMainFrame() = request?.isForMainFrame ?: false

    /**
     * Unlike getRequestHeaders, these are the actual HTTP headers of the request.
     */
    override fun getHeaders(): MutableMap<String, String>? {
        return request?.requestHeaders
    }
}
