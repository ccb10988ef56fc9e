/*
 * Builds and takes apart URL query strings. UrlBuilder holds one mutable url string: each addParam
 * call adds "?" or "&" as needed, appends key=value with optional percent-encoding, and returns
 * the same builder so calls can be chained. build() returns the current string. extractQuery trims
 * the input and returns everything after the first '?'. parseQueryParams splits that text on '&'
 * and '=' into a map. getQueryValue and stripQuery each handle one task on a URL string.
 */
package com.didi.webx.util

import android.net.Uri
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
        // An empty key, or a null or empty value, leaves the url unchanged, but the builder is
        // still returned so the chain continues.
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
            // URLEncoder turns spaces into '+', and this changes them to %20. Example: "a b"
            // becomes "a+b", then "a%20b". A literal '+' was already encoded as %2B, so it is
            // kept.
            val1 = if (val1.isNotEmpty()) val1.replace("\\+".toRegex(), "%20") else val1
            url += val1
        } else {
            // Without encoding, the value is appended as is, so any '&', '=' or '#' in it becomes
            // part of the URL structure.
            url = val0 + value
        }
    }

    /**
     * 保证query前有&或?
     */
    private fun ensureQuerySeparator() {
        // An empty url gets no separator, so addParam("a", "1") on "" builds "a=1".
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

/**
 * 根据url获取queryString
 */
fun extractQuery(url: String): String? {
    var realUrl = url
    var i = realUrl.length - 1
    var j = 0
    var started = false

    // 去掉首尾空白字符
    while (j <= i) {
        val index = if (!started) j else i
        // Every character at or below ' ' counts as whitespace, so control characters are trimmed
        // as well as spaces.
        val isSpaceChar = realUrl[index] <= ' '
        if (!started) {
            if (!isSpaceChar) {
                started = true
            } else {
                j++
            }
        } else {
            if (!isSpaceChar) {
                break
            }
            i--
        }
    }

    realUrl = realUrl.subSequence(j, i + 1).toString()
    val arr = realUrl.split("?").toTypedArray()
    // Returns null when the trimmed text has at most one character or has no '?'. "a?" gives an
    // empty query, not null, because Kotlin's split keeps trailing empty parts.
    if (realUrl.isEmpty() || realUrl.length <= 1 || arr.isEmpty() || arr.size <= 1) {
        return null
    }

    var query: String? = null
    // Parts after the first '?' are joined back with '?'. Example: "h?a=1?b=2" gives "a=1?b=2".
    for (i in 1 until arr.size) {
        query = if (query == null) arr[i] else query + "?" + arr[i]
    }
    return query
}

/**
 * 根据url获取指定value
 *
 * @receiver url地址
 * @param key url参数
 * @return url参数值
 */
fun String.getQueryValue(key: String): String {
    if (this.isEmpty()) {
        return ""
    }
    // Uri.getQueryParameter returns the decoded value. A missing key returns "".
    val uri = Uri.parse(this)
    return uri.getQueryParameter(key) ?: ""
}

/**
 * 移除地址中的参数部分
 *
 * @receiver url
 */
fun String.stripQuery(): String {
    // 移除地址中的参数部分
    var innerUrl = this
    // Cuts at the first '?'. Example: "a/b?c=1" gives "a/b". Without a '?', the string is returned
    // unchanged.
    if (innerUrl.contains("?")) {
        innerUrl = innerUrl.substring(0, innerUrl.indexOf("?"))
    }
    return innerUrl
}

fun parseQueryParams(url: String): Map<String, String> {
    val map = HashMap<String, String>()

    val query = extractQuery(url)
    // A null or empty query, such as from "a?" or a URL with no '?', gives an empty map.
    if (query.isNullOrEmpty()) {
        return map
    }

    val arr = query.split("&").toTypedArray()
    for (s in arr) {
        // Values are not URL-decoded. "k=" maps k to "", a bare "k" also maps to "", and an empty
        // segment from "&&" is skipped. For duplicate keys, the last one wins.
        val pair = s.split("=").toTypedArray()
        if (pair.size > 1) {
            map[pair[0]] = pair[1]
        } else if (!TextUtils.isEmpty(pair[0])) {
            map[pair[0]] = ""
        }
    }

    return map
}
