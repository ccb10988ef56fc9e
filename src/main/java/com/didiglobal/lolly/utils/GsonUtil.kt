package com.didiglobal.lolly.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    /**
     * JSON of obj for the log; a collection longer than maxItems is cut to its first maxItems
     * items plus a count of the rest, e.g. ["a","b","c","...(+2)"].
     */
    @JvmStatic
    fun toJson(obj: Any?, maxItems: Int): String {
        return try {
            if (obj is Collection<*> && obj.size > maxItems) {
                val shown: MutableList<Any?> = obj.take(maxItems).toMutableList()
                shown.add("...(+${obj.size - maxItems})")
                gson.toJson(shown)
            } else {
                gson.toJson(obj)
            }
        } catch (t: Throwable) {
            obj.toString()
        }
    }
}
