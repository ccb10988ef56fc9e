/*
 * Top-level Kotlin extension helpers for the module: null and empty guards that run a block and
 * return its result or null, query-string merging for both string URIs and URL objects, dp and px
 * conversion, status bar and window measurements, MD5 hex hashing and JSON traversal. The helpers
 * whose names end in InApp read the shared mutable caApplicationContext, so they return 0 until it
 * is assigned. Window measurements only produce values for an Activity; any other Context gets 0.
 */
@file:JvmName("CACommonExtKt")

package com.didi.casper.core.base.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Point
import android.net.Uri
import android.util.TypedValue
import android.view.View
import com.didi.casper.core.util.ScreenUtils
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.security.MessageDigest

/**
 * Set from outside; while null, dpToPxInApp and pxToDpInApp return 0.
 */
var caApplicationContext: Context? = null

/**
 * A null result means either the receiver was null or empty, or the block itself returned null.
 */
fun <R> String?.ifNotEmpty(block: (String) -> R): R? {
    if (isNullOrEmpty().not()) {
        return block(this!!)
    }
    return null
}

fun <T, R> T?.ifNull(block: () -> R): R? {
    if (this == null) return block()
    return null
}

fun <R> String?.ifNullOrEmpty(block: () -> R): R? {
    if (isNullOrEmpty()) {
        return block()
    }
    return null
}

/**
 * Existing keys keep their order and new keys follow. Because putAll runs last, a caller value
 * wins on a clash. For example, "x?a=1&b=2" with {b=3} gives "x?a=1&b=3". getQueryParameter
 * returns only the first value, so repeated keys collapse to one.
 */
fun String.appendQueryParams(params: Map<String, Any?>): String {
    val uri = Uri.parse(this)
    val builder = uri.buildUpon().clearQuery()

    val keyValueMap = mutableMapOf<String, Any?>().apply {
        uri.queryParameterNames?.toList()?.forEach { key ->
            this[key] = uri.getQueryParameter(key)
        }
        putAll(params)
    }
    keyValueMap.forEach { (key, value) ->
        builder.appendQueryParameter(key, value?.toString())
    }
    return builder.build().toString()
}

/**
 * The raw query is split and rebuilt without decoding or encoding, and a null value prints as
 * "null". The rebuilt URL keeps only the protocol, host, port and path, so any fragment or user
 * info is dropped. "?" is appended even when the merged map is empty.
 */
fun URL.appendQueryParams(params: Map<String, Any?>): URL {
    val keyValueMap = mutableMapOf<String, Any?>().apply {
        if (query.isNullOrEmpty().not()) {
            query.split("&").forEach { pair ->
                val kv = pair.split("=", limit = 2)
                if (kv.isNotEmpty()) {
                    // A pair without "=" maps to an empty value; for "a=b=c" the value is "b=c".
                    this[kv[0]] = if (kv.size > 1) kv[1] else ""
                }
            }
        }
        putAll(params)
    }
    val queryString = keyValueMap.entries.map { "${it.key}=${it.value}" }.joinToString("&")
    return URL("$protocol://$host${if (port != -1) ":$port" else ""}$path?$queryString")
}

// Rounds away from zero; a non-zero dp value never yields 0 px.
private fun Float.dpToPx(context: Context): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
    // This rounds half away from zero: 1.4 px gives 1, and -1.6 px gives -2.
    val rounded = (if (px >= 0f) (px + 0.5f) else (px - 0.5f)).toInt()
    if (rounded != 0) return rounded
    return if (this == 0.0f) 0 else if (this > 0.0f) 1 else -1
}

internal fun Float.dpToPxInApp(): Int {
    if (caApplicationContext == null || this == 0.0f) return 0
    val scale = caApplicationContext!!.resources.displayMetrics.density
    // With density 2.75, 4 dp gives 11.0 + 0.5, which is 11. Negative inputs truncate toward zero
    // after adding 0.5.
    return (this * scale + 0.5f).toInt()
}

fun Context.getContentTop(): Int {
    // The top offset equals the status bar height only when content is laid out underneath it.
    return if (isHiddenNavigation()) {
        getStatusBarHeight()
    } else {
        0
    }
}

fun Context.getStatusBarHeight(): Int {
    // A resource id of 0 means the framework dimension was not found.
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) {
        resources.getDimensionPixelSize(resId)
    } else {
        0
    }
}

fun isDebuggable(context: Context?): Boolean {
    return context?.applicationInfo?.flags?.let { flag ->
        (flag and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    } ?: false
}

// True when the activity lays out behind the status bar (layout stable + layout fullscreen).
fun Context.isHiddenNavigation(): Boolean {
    var visibility = 0
    val kind = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    if (this is Activity) {
        val decorView = window.decorView
        visibility = decorView.systemUiVisibility and kind
    }
    // Masking with kind means this reaches kind only when both flags are set.
    return visibility >= kind
}

internal fun Int.pxToDpInApp(): Float {
    if (this == 0) return 0f
    // With density 2.75, 11 px gives 4.0 dp.
    return caApplicationContext?.run {
        val scale = resources.displayMetrics.density
        (this@pxToDpInApp / scale)
    } ?: 0f
}

internal fun Float.dpToPxWithContext(context: Context): Int {
    if (context.isNull()) return toInt()
    // This uses the same rounding as dpToPxInApp, with the density of the given context.
    val scale = context.resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

fun String.encodeMD5(): String {
    // If the digest fails, the function returns an empty string instead of throwing. The string is
    // encoded as UTF-8.
    val md5 = runCatching {
        MessageDigest.getInstance("MD5")
            .digest(this.toByteArray())
    }
    val sb = StringBuilder()
    if (md5.isSuccess) {
        val bytes = md5.getOrThrow();
        for (i in bytes.indices) {
            // Each byte is masked to 0..255 and padded to two digits, so 0x0A becomes "0a" and the
            // result has 32 characters.
            val temp = Integer.toHexString(0xff and bytes[i].toInt())
            if (temp.length < 2) sb.append(0)
            sb.append(temp)
        }
    }
    return sb.toString()
}

fun JSONArray?.getFirstJsonObject(): JSONObject? {
    return if(this == null) {
        null
    } else {
        if(this.length() == 0) {
            null
        } else {
            // optJSONObject yields null when the first element is not an object.
            this.optJSONObject(0)
        }
    }
}

fun JSONArray?.toList(): List<Any>? {
    return if(this == null) {
        null
    } else {
        mutableListOf<Any>().also {
            for (index in 0 until this.length()) {
                // JSONObject.NULL elements are kept as they are.
                it.add(this.opt(index))
            }
        }
    }
}

fun JSONObject?.getMap(): Map<String, Any?>? {
    return if (this == null) {
        null
    } else {
        this.keys().asSequence().map { key ->
            key to this.get(key).let {
                if (it is JSONObject) {
                    it.getMap()
                } else {
                    it
                }
            }
        }.toMap()
    }
}

fun getURLQueryParams(url: String?): Map<String, String?>? {
    if (url.isNullOrEmpty()) return null
    val uri = Uri.parse(url)
    // For a repeated key, only its first value is used.
    return uri.queryParameterNames.asSequence().map { key ->
        key to uri.getQueryParameter(key)
    }.toMap()
}

fun Context.getWindowHeight(): Int {
    if (this is Activity) {
        val point = Point()
        // getRealSize includes system bars. The status bar is subtracted only when content is not
        // laid out behind it. A failure while reading the navigation bar height counts as 0.
        this.window.windowManager.defaultDisplay.getRealSize(point)

        var statusBarHeight = 0
        if (isHiddenNavigation().not()) {
            statusBarHeight = getStatusBarHeight()
        }

        val navigationBarHeight = runCatching {
            ScreenUtils.getNavigationBarHeight(this)
        }.getOrDefault(0)

        return point.y - navigationBarHeight - statusBarHeight
    }
    return 0
}

fun Context.getWindowWidth(): Int {
    if (this is Activity) {
        val point = Point()
        this.window.windowManager.defaultDisplay.getRealSize(point)
        return point.x
    }
    return 0
}

fun Any?.isNotNull() = this != null

fun String?.isNotNullOrEmpty() = !isNullOrEmpty()

fun Any?.isNull() = this == null

fun JSONArray?.forEachJsonObject(block: (JSONObject?) -> Unit) {
    if (this == null) return
    for (i in 0 until length()) {
        // Elements that are not objects reach the block as null, so the block is called once per
        // index.
        block(opt(i) as? JSONObject)
    }
}

fun JSONObject?.forEachEntry(block: (String, Any?) -> Unit) {
    if (this == null) return
    keys().asSequence().forEach { key ->
        block(key, opt(key))
    }
}

fun JSONObject.optStringEmptyIfNull(key: String): String {
    // optString renders JSON null as the text "null". That text, including a literal "null"
    // string, becomes "".
    val value = optString(key)
    return if (value == "null") "" else value
}

fun JSONObject.optStringEmptyIfNull(key: String, fallBack: String): String {
    // A fallback of "null" also becomes "".
    val value = optString(key, fallBack)
    return if (value == "null") "" else value
}

fun <T, R> T?.ifNotNull(block: (T) -> R): R? = this?.run { block(this) }
