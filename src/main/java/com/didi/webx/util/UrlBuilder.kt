package com.didi.webx.util

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlBuilder(mURL: String) {

    private var url: String = mURL

    fun addParam(key: String, value: String?): UrlBuilder {
        return addParamWithEncode(key, value, false)
    }

    @JvmOverloads
    fun addParamWithEncode(key: String, value: String?, needEncode: Boolean = false): UrlBuilder {
        // A null or empty key or value adds nothing, not even a separator.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            ensureQuerySeparator()
            appendKeyValue(key, value, needEncode)
        }
        return this
    }

    private fun appendKeyValue(key: String, value: String?, needEncode: Boolean) {
        url += "$key="
        val val0 = url
        if (needEncode) {
            var val1: String
            try {
                val1 = URLEncoder.encode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                @Suppress("DEPRECATION")
                val1 = URLEncoder.encode(value)
            }
            // URLEncoder turns spaces into "+". They are rewritten so that "a b" is appended as
            // "a%20b".
            val1 = if (val1.isNotEmpty()) val1.replace("\\+".toRegex(), "%20") else val1
            url += val1
        } else {
            // Without encoding, the value is appended as is, so an "&" or "#" in it changes the
            // query.
            url = val0 + value
        }
    }

    /**
     * 保证query前有&或?
     */
    private fun ensureQuerySeparator() {
        // An empty url gets no separator, so the first param yields "k=v".
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return
        }
        url = if (!url.contains("?")) "$url?" else "$url&"
    }

    fun build(): String {
        return url
    }
}
