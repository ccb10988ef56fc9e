/*
 * Converts JSON text or objects into Kotlin maps. jsonToStringMap keeps one object's top-level
 * keys with their values as text. parseJsonToMap and jsonToMap go through collectJsonMap, which
 * walks nested objects and stores each array-valued key, as a string list from jsonArrayToList, in
 * one lazily created map shared by every call, so entries from earlier calls stay.
 */
package com.didi.webx.util

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

fun jsonToStringMap(json: String?): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    try {
        if (json != null) {
            with(JSONObject(json)) {
                val keys = keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // optString turns non-string values such as numbers into text, so every stored
                    // value is a String.
                    map[key] = optString(key)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.logError("getJSONObject2Map error${e.printStackTrace()} ")
        // On malformed input any partly filled map is dropped and an empty one is returned, never
        // null.
        return LinkedHashMap()
    }
    return map
}

/**
 * Never cleared here, so it keeps growing across calls.
 */
private val lazyMap by lazy {
    LinkedHashMap<String, List<String>>()
}

fun getLazyMap(): MutableMap<String, List<String>> = lazyMap

/**
 * jsonStr 字符串转为一个 Map
 */
fun parseJsonToMap(jsonStr: String): Map<String, List<String>>? {
    // Malformed non-empty text throws from the JSONObject constructor, because that call sits
    // outside any try.
    if (TextUtils.isEmpty(jsonStr)) {
        return null
    }
    return jsonToMap(JSONObject(jsonStr))
}

/**
 * json 转 Map
 */
fun jsonToMap(json: JSONObject): Map<String, List<String>> {
    var map: Map<String, List<String>> = LinkedHashMap()
    try {
        if (json != JSONObject.NULL) {
            map = collectJsonMap(json)
        }
    } catch (e: Exception) {
        LogUtils.logError("--> jsonToMap Exception = $e")
    }
    return map
}

/**
 * jsonArray 转 List：如果遇到内嵌的 jsonObject，递归调用 收集其中的值
 */
fun jsonArrayToList(arr: JSONArray): List<String> {
    val list: MutableList<String> = ArrayList()
    val len = arr.length()
    for (i in 0 until len) {
        var value = arr[i]
        if (value is JSONArray) {
            value = jsonArrayToList(value)
        } else if (value is JSONObject) {
            value = collectJsonMap(value)
        }
        // Only String elements keep their value, so ["a", 1, [...]] yields ["a", "", ""].
        val valueStr = if (value is String) value else ""
        list.add(valueStr)
    }
    return list
}

/**
 * jsonObject 转 Map：如果遇到内嵌的 jsonObject，递归调用 收集其中的键值对
 */
fun collectJsonMap(`object`: JSONObject): Map<String, List<String>> {
    val it = `object`.keys()
    while (it.hasNext()) {
        val key = it.next() as String
        val value = `object`[key]
        if (value is JSONArray) {
            val list = jsonArrayToList(value)
            // A repeated key at any depth replaces the earlier list.
            getLazyMap()[key] = list
        } else if (value is JSONObject) {
            // The return value is ignored because the nested call writes into the same shared map;
            // keys holding plain values are never stored.
            collectJsonMap(value)
        }
    }
    return getLazyMap()
}
