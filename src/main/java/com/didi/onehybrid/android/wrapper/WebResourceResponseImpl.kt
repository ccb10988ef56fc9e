/*
 * Wraps a possibly null platform WebResourceResponse as IWebResourceResponse, reading and writing
 * its data, encoding, MIME type, status and headers. With no response, the getters return null and
 * the setters do nothing.
 */
package com.didi.onehybrid.android.wrapper

import android.os.Build
import android.webkit.WebResourceResponse
import androidx.annotation.RequiresApi
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import java.io.InputStream

class WebResourceResponseImpl(private val response: WebResourceResponse?) : IWebResourceResponse {

    override fun getData(): InputStream? {
        return response?.data
    }

    override fun setData(value: InputStream?) {
        // Setters write through to the wrapped object, so getTag() returns the changed
        // response.
        response?.setData(value)
    }

    override fun getEncoding(): String? {
        return response?.encoding
    }

    override fun setEncoding(value: String?) {
        response?.setEncoding(value)
    }

    override fun getMimeType(): String? {
        return response?.mimeType
    }

    override fun setMimeType(value: String?) {
        response?.setMimeType(value)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getReasonPhrase(): String? {
        return response?.reasonPhrase
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getResponseHeaders(): MutableMap<String, String>? {
        return response?.responseHeaders
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setResponseHeaders(value: MutableMap<String, String>?) {
        response?.setResponseHeaders(value)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getStatusCode(): Int {
        // With no response this returns -1, so callers must treat -1 as a missing response rather
        // than as an HTTP status.
        return response?.statusCode ?: -1
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String) {
        // Status and reason phrase are set together in one platform call.
        response?.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
    }

    /**
     * Returns the wrapped platform response itself, null when none was given.
     */
    override fun getTag(): Any? {
        return response
    }
}
