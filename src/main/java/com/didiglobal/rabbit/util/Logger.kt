package com.didiglobal.rabbit.util

import android.util.Log

/**
 * Log of the network library; every line is tagged "Rabbit-<tag>".
 */
object Logger {
    private fun tag(tag: String) = "Rabbit-$tag"

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag(tag), msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Log.w(tag(tag), msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag(tag), msg, t)
    }
}
