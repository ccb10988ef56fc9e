package com.didi.dimina.container.secondparty.bundle.util

import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.util.LogUtil
import com.google.gson.Gson

/**
 * JSON of the package manager's beans.
 */
object PmJsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** The bean in the JSON, or null when the text is empty or no such JSON. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            LogUtil.error("Dimina-PM PmJsonUtil", "fromJson failed: $e")
            null
        }
    }

    @JvmStatic
    fun parseConfig(json: String?): DMConfigBean? = fromJson(json, DMConfigBean::class.java)
}
