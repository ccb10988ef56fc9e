/*
 * Parses "lng,lat" text into LatLng points, one at a time or as a semicolon-separated list,
 * skipping any entry that fails to parse.
 */
package com.didi.nav.driving.sdk.base.utils

import android.text.TextUtils
import com.didi.map.outer.model.LatLng

class LatLngUtils {
    companion object {

        const val TAG = "LatLngUtils"
        /**
         * 点坐标： 116.32,43.12
         *
         * Parse anchor的坐标。
         */
        fun parseLatLng(str: String): LatLng? {
            // The first field is the longitude and the second the latitude, so "116.32,43.12"
            // becomes LatLng(43.12, 116.32); any fields after the second are ignored.
            val array = str.split(",")
            if (array.size < 2) {
                return null
            }
            try {
                return LatLng(array[1].toDouble(), array[0].toDouble())
            } catch (e: NumberFormatException) {
                // A non-numeric field is logged, and the method returns null instead of throwing.
                DrivingLog.logInfo(TAG, e.toString())
            }
            return null
        }

        /**
         * 线坐标：116.32, 43.12; ...
         *
         * parse anchors
         */
        fun parseLatLngList(str: String): MutableList<LatLng> {
            val ret = mutableListOf<LatLng>()
            if (TextUtils.isEmpty(str)) {
                return ret
            }
            // Entries that parse to null are dropped, so a bad point shortens the list instead of
            // failing the whole parse.
            val latLngArr = str.split(";")
            for (latLng in latLngArr) {
                val p: LatLng? = parseLatLng(latLng)
                if (p != null) {
                    ret.add(p)
                }
            }
            return ret
        }
    }
}
