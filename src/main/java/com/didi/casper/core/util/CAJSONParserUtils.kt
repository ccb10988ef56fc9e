/*
 * Converts between JSON text, objects, Gson JsonObject trees and org.json JSONObject, returning
 * null or an empty string instead of throwing. fromJson and toJson share the configurable gson
 * instance, while the two tree conversions each build default Gson instances, so the Map adapter
 * applies only to the former.
 */
package com.didi.casper.core.util

import android.text.TextUtils
import com.didi.casper.core.base.protocol.logDebug
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.lang.reflect.Type
import org.json.JSONObject

object CAJSONParserUtils {
    /**
     * Mutable, so replacing it changes how both fromJson overloads and toJson behave.
     */
    var gson: Gson = GsonBuilder().apply {
        registerTypeHierarchyAdapter(Map::class.java, CustomizedObjectTypeAdapter())
    }.create()

    fun <T : Any> fromJson(json: String?, typeToken: Type): T? {
        // TextUtils.isEmpty covers both null and "", so Gson is never called for them.
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                gson.fromJson<T>(json, typeToken)
            } catch (t: Throwable) {
                logDebug("CAJSONParserUtils json$json parse failure")
                t.printStackTrace()
                null
            }

        }
    }

    fun <T : Any> fromJson(json: String?, klass: Class<T>): T? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                gson.fromJson(json, klass)
            } catch (t: Throwable) {
                logDebug("CAJSONParserUtils json$json parse failure")
                t.printStackTrace()
                null
            }

        }
    }

    /**
     * A null object and a serialization failure both give "", so callers cannot tell them apart.
     */
    fun toJson(obj: Any?): String {
        if (obj == null) {
            return ""
        }
        return try {
            gson.toJson(obj)
        } catch (e: Exception) {
            ""
        }

    }

    fun optString(json: JSONObject?, key: String?): String {
        // A null object, null or empty key, or missing key all yield "".
        return if (json == null || key == null || key.isEmpty()) {
            ""
        } else {
            json.optString(key, "")
        }
    }

    fun toJsonObject(obj: Any?): JsonObject? {
        var jsonObject: JsonObject?
        try {
            val gsonString = Gson().toJson(obj)
            jsonObject = Gson().fromJson(gsonString, JsonObject::class.java)
        } catch (exception: Exception) {
            logDebug("CAJSONParserUtils gsonToGsonJsonObject fail : " + exception.message)
            jsonObject = null
        }

        return jsonObject
    }

    fun toOrgJsonObject(e: Any?): JSONObject? {
        var jsonObject: JSONObject?
        try {
            val gsonString = Gson().toJson(e)
            // JSONObject throws when the text is not an object, so a List input, serialized as an
            // array, returns null.
            jsonObject = JSONObject(gsonString)
        } catch (exception: Exception) {
            logDebug("CAJSONParserUtils gsonToOrgJsonObject fail : " + exception.message)
            jsonObject = null
        }

        return jsonObject
    }
}
