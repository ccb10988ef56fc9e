/*
 * Holds a card's tracking data: its template name, lists of impression and click tracks, a
 * log-data map and a flag. parseExtension fills everything except template from an extension JSON
 * object.
 */
package com.didi.casper.core.business.model

import com.didi.casper.core.base.util.optStringEmptyIfNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description 卡片埋点信息
 */
class CACardTrackModel {

    /**
     * 卡片模版名称
     */
    var template: String = ""
    val impTracks: MutableList<String> = mutableListOf()
    val clickTracks: MutableList<String> = mutableListOf()

    val logData: MutableMap<String, Any> = mutableMapOf()

    var mis: Boolean = false

    /**
     * A null argument leaves every field as it was. Otherwise each collection is cleared before it
     * is refilled, so repeated calls replace earlier values instead of adding to them.
     */
    fun parseExtension(json: JSONObject?) {
        if (json == null) {
            return
        }

        // runCatching swallows any exception, so a failure partway through keeps the fields
        // already set and skips the rest.
        runCatching {
            // A missing isMis key yields false.
            mis = json.optBoolean("isMis")

            impTracks.clear()
            json.optJSONArray("imp_tracks")?.let { array ->
                for (i in 0 until array.length()) {
                    impTracks.add(array.getString(i))
                }
            }

            clickTracks.clear()
            json.optJSONArray("click_tracks")?.let { array ->
                for (i in 0 until array.length()) {
                    clickTracks.add(array.getString(i))
                }
            }

            logData.clear()
            json.optJSONObject("log_data")?.let { logDataJson ->
                logDataJson.keys().forEach { key ->
                    logData[key ?: ""] = logDataJson.optStringEmptyIfNull(key ?: "")
                }
            }
        }
    }

}
