/*
 * Hands out one shared Gson instance, created once with default settings.
 */
package com.didiglobal.teemo.util

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson
}
