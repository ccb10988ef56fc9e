/*
 * Routes a local event, sent as a JSON string, to a function that was registered under a root view
 * tag. Callers first register a map from event name to DRNFunction for a tag. invokeLocalEvent
 * then looks up the tag, then the event name, and returns either the function's result or an error
 * object. unregisterFunctions drops a tag's map, so later events for that tag get the "can not
 * find rootViewTag" error.
 */
package com.didi.drn.localevent

import com.didi.drn.api.DRNFunction
import com.didi.drn.api.DRNFunctionCallback
import com.didi.drn.util.Logger
import org.json.JSONException
import org.json.JSONObject

object LocalEventModule {

    const val tag = "LocalEvent"

    /**
     * Keyed by root view tag; registering the same tag again replaces its whole event map rather
     * than merging the two.
     */
    private val functionsByRootViewTag: MutableMap<Int, Map<String, DRNFunction>> = mutableMapOf()

    /**
     * invokeLocalEvent
     *
     * @param params Json String
     * @param callback
     * @return JSONObject
     */
    @Throws(JSONException::class)
    fun invokeLocalEvent(
        params: String,
        callback: DRNFunctionCallback,
    ): JSONObject {
        Logger.logTagged(tag, "invokeLocalEvent() called with: param = $params")
        // Malformed params make the JSONObject constructor throw JSONException, which reaches the
        // caller as declared above.
        val jsonObject: JSONObject = JSONObject(params)
        val rootViewTag = jsonObject.optInt("rootViewTag", -1)
        val localEvent = jsonObject.optString("localEvent", "")
        val eventParam = jsonObject.optJSONObject("eventParam")
        var result = JSONObject()
        // -1 is also the default when rootViewTag is absent or not a number, so {"localEvent":"x"}
        // gets errCode -1 with the "illegal" message; eventParam may be null and is passed on
        // unchanged.
        if (rootViewTag == -1 || localEvent.isEmpty()) {
            result.put("errCode", -1)
            result.put("errMsg", "rootViewTag or localEvent is illegal")
        } else {
            val function = functionsByRootViewTag[rootViewTag]
            if (function != null) {
                val localFunc = function[localEvent]
                if (localFunc != null) {
                    // A null return from the function becomes an empty JSONObject, so this method
                    // never returns null.
                    result = localFunc.call(eventParam, callback) ?: JSONObject()
                } else {
                    Logger.logTagged(tag, "invokeLocalEvent can not find localEvent")
                    result.put("errCode", -1)
                    result.put("errMsg", "can not find localEvent")
                }
            } else {
                Logger.logTagged(tag, "invokeLocalEvent can not find rootViewTag")
                result.put("errCode", -1)
                result.put("errMsg", "can not find rootViewTag")
            }
        }
        return result
    }


    fun registerFunctions(tag: Int, functionMap: Map<String, DRNFunction>) {
        functionsByRootViewTag[tag] = functionMap
    }

    fun unregisterFunctions(tag: Int) {
        functionsByRootViewTag.remove(tag)
    }


}
