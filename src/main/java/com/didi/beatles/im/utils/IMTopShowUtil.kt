/*
 * Turns top-show JSON into IMTopShowData with one Gson built at object init, which has
 * TypeResultDeserializer registered for that type and HTML escaping turned off. topShowToJson
 * hands the text to that Gson, which calls the deserializer; any exception is logged and gives
 * null.
 */
package com.didi.beatles.im.utils

import com.didi.beatles.im.api.entity.IMTopShowBodyOne
import com.didi.beatles.im.api.entity.IMTopShowData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

object IMTopShowUtil {
    const val TAG = "IMTopShowUtil"
    var gson: Gson? = null

    init {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(IMTopShowData::class.java, TypeResultDeserializer())
        builder.disableHtmlEscaping()
        gson = builder.create()
    }

    fun topShowToJson(json: String?): IMTopShowData? {
        var data: IMTopShowData? = null
        try {
            if (gson != null) {
                // A null string makes Gson return null.
                data = gson!!.fromJson(json, IMTopShowData::class.java)
            }
        } catch (e: java.lang.Exception) {
            IMLog.d(TAG, "[topShowToJson] fail : " + e.message)
            e.printStackTrace()
        }
        return data
    }

    class TypeResultDeserializer : JsonDeserializer<IMTopShowData> {
        override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): IMTopShowData? {
            var data: IMTopShowData? = null
            // asJsonObject throws for arrays or primitives, and topShowToJson catches that.
            val jo: JsonObject? = json?.asJsonObject
            // Without both keys the result is null.
            if (jo != null && jo.has("style") && jo.has("body")) {
                val bo: JsonElement = jo.get("body")
                val t: JsonElement = jo.get("style")
                val style: Int = t.asInt
                data = IMTopShowData()
                data.style = style
                // Only style 1 reads the body; for example {"style":2,"body":{}} gives data with
                // style 2 and body untouched.
                when (style) {
                    1 -> {
                        // A plain Gson parses the body, so it uses default settings.
                        data.body = Gson().fromJson(bo, IMTopShowBodyOne::class.java)
                    }
                }
            }
            return data
        }

    }
}
