/*
 * Gathers key/value pairs through a chainable put and writes them by hand into a JSON object
 * string.
 */
package com.didi.dimina.container.util

import org.json.JSONObject

class CoreDottingExtra {
    val extras = HashMap<String, Any?>()
    companion object {
        @JvmStatic
        fun create() = CoreDottingExtra()
    }

    fun toJsonString(): String {
        // Only strings are quoted; other values are inserted through their string form, so null
        // becomes null.
        val jsonItems = extras.map { (key, value) ->
            "${JSONObject.quote(key)}:${if (value is String) JSONObject.quote(value) else value}"
        }
        return jsonItems.joinToString(",", prefix = "{", postfix = "}")
    }

    fun put(key: String, value: Any?) = apply { extras[key] = value }
}
