/*
 * Wraps the private SharedPreferences file named by SP_NAME in Context extensions for booleans and
 * strings, along with key constants for the prodkey mapping and the close-all flag. The writers
 * use apply(), so they return before the disk write, and the readers fall back to false or an
 * empty string when a key is missing.
 */
package com.didi.webx.util

import android.content.Context
import android.content.SharedPreferences

const val SP_NAME = "webx_sp"

// 产线映射
internal const val PRODKEY_MAPPING_KEY = "key_webx_prodkey_mapping"

// 消灭标志位
internal const val CLOSE_ALL_KEY = "key_webx_close_all"

//@formatter:off

fun Context.commitBoolean(key: String, value: Boolean){
    getSharedPrefs(this).edit().putBoolean(key,value).apply()
}

fun Context.commitString(key: String, value: String){
    getSharedPrefs(this).edit().putString(key,value).apply()
}

fun getSharedPrefs(context: Context): SharedPreferences {
    val prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    return prefs
}

fun Context.getSpBoolean(key: String): Boolean {
    return getSharedPrefs(this).getBoolean(key, false)
}

fun Context.getSpString(key: String): String? {
    return getSharedPrefs(this).getString(key, "")
}
//@formatter:on
