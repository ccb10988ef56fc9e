/*
 * Provides string and URL helpers: precondition checks that log their message and throw
 * IllegalStateException (checkCondition only logs), scheme tests for drn and http(s) URLs, config
 * validation, UTF-8 decoding, splitting a URL at its question mark, and parsing a query string
 * into a map.
 */
package com.didi.drn.util

import android.net.Uri
import android.text.TextUtils
import com.didi.drn.core.DRNInstanceConfig
import java.net.URLDecoder
import java.io.UnsupportedEncodingException

fun requireNotEmpty(value: String, lazyMessage: () -> Any) {
    if (value.isEmpty()) {
        // The message lambda is evaluated only when the check fails.
        val msg = lazyMessage().toString()
        Logger.log(msg)
        throw IllegalStateException(msg)
    }
}

fun requireNotEmptyList(value: List<*>, lazyMessage: () -> Any) {
    if (value.isEmpty()) {
        val msg = lazyMessage().toString()
        Logger.log(msg)
        throw IllegalStateException(msg)
    }
}

/**
 * Unlike the require helpers, a false condition is only logged and execution continues.
 */
fun checkCondition(condition: Boolean, lazyMessage: () -> Any) {
    if (!condition) {
        val msg = lazyMessage().toString()
        Logger.log(msg)
    }
}


fun isAssetsPath(path: String): Boolean {
    if (path.startsWith("assets://")) {
        return true
    }
    return false
}

fun isDrnUrl(url: String): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    try {
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        return "drn" == scheme
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

fun isHttpUrl(url: String): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    try {
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        return "http" == scheme || "https" == scheme
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}


/**
 * Returns true or throws; it never returns false.
 */
fun validateConfig(config: DRNInstanceConfig): Boolean {
    if (config.url.isEmpty()) {
        val msg = "DRN render must set url,please check！！！"
        Logger.log(msg)
        throw IllegalStateException(msg)
    }
    if (config.moduleName.isEmpty()) {
        val msg = "DRN render must set moduleName,please check！！！"
        Logger.log(msg)
        throw IllegalStateException(msg)
    }

    return true
}

fun decodeUrl(url: String): String {
    if (TextUtils.isEmpty(url)) {
        return url
    }
    return try {
        // A '+' in the input becomes a space.
        URLDecoder.decode(url, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        url
    }
}

/**
 * 解析URL参数，以Map的形式存储
 */
fun parseUrlParams(strUrlParam: String): Map<String, String> {
    val resultMap = HashMap<String, String>()
    if (TextUtils.isEmpty(strUrlParam)) {
        return resultMap
    }
    val strAllParam = strUrlParam.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    var arrayParam: Array<String>
    for (i in strAllParam.indices) {
        // For "a=1&b&c=" this gives a→1, b→"" and c→"" because the trailing empty piece is
        // dropped; in "k=x=y" only x is kept, and a repeated key keeps its last value.
        arrayParam = strAllParam[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (arrayParam.size > 1) {
            resultMap[arrayParam[0]] = arrayParam[1]
        } else {
            if (arrayParam.isNotEmpty() && !TextUtils.isEmpty(arrayParam[0])) {
                resultMap[arrayParam[0]] = ""

            }
        }
    }
    return resultMap
}

/**
 * 解析url，以Pair形式返回url及参数
 */
/**
 * @return 返回Pair类型数据,first:去除参数的url,second(如果没有参数，则为"")：参数
 */
fun splitUrl(strUrl: String): Pair<String, String> {
    var pureUrl = strUrl
    var params = ""
    val trimmedStrUrl = strUrl.trim { it <= ' ' }
    val arrayUrl = trimmedStrUrl.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // Only the first two pieces are used, so "a?b?c" gives ("a", "b"); without a usable query, as
    // in "a?" or " a ", the original untrimmed string comes back with empty params.
    if (trimmedStrUrl.length > 1 && arrayUrl.size > 1) {
        pureUrl = arrayUrl[0]
        params = arrayUrl[1]
    }

    return Pair(pureUrl, params)
}
