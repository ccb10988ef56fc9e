package com.didi.onehybrid.android.wrapper

import android.os.Build
import android.webkit.WebResourceResponse
import androidx.annotation.RequiresApi
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import java.io.InputStream

/**
 * Every getter returns null, or -1 for statusCode, and every setter does nothing when response is
 * null.
 */
class WebResourceResponseImpl(private val response: WebResourceResponse?) : IWebResourceResponse {

    override var data: InputStream?
        get() {
            return response?.data
        }
        set(value) {
            // Setters write through to the wrapped object, so unwrap() returns the changed
            // response.
            response?.setData(value)
        }
    override var encoding: String?
        get() {
            return response?.encoding
        }
        set(value) {
            response?.setEncoding(value)
        }
    override var mimeType: String?
        get() {
            return response?.mimeType
        }
        set(value) {
            response?.setMimeType(value)
        }

    @get:RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override val reasonPhrase: String?
        get() {
            return response?.reasonPhrase
        }

    @get:RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @set:RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override var responseHeaders: MutableMap<String, String>?
        get() {
            return response?.responseHeaders
        }
        set(value) {
            response?.setResponseHeaders(value)
        }

    @get:RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override val statusCode: Int
        get() {
            // -1 marks a missing response and is not a real HTTP status.
            return response?.statusCode ?: -1
        }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String) {
        // The platform checks both values and may throw for a status code or reason phrase it does
        // not accept.
        response?.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
    }

    override fun unwrap(): Any? {
        return response
    }
}
