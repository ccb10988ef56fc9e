/*
 * Thin static wrappers over android.util.Log at four levels; @JvmStatic lets Java callers write
 * Logger.debug(...) without going through INSTANCE.
 */
package com.didiglobal.teemo.util

import android.util.Log

/**
 * Log of the network monitor; every line is tagged "Teemo-<tag>".
 */
object Logger {
    private fun tag(tag: String) = "Teemo-$tag"

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag(tag), msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String, t: Throwable? = null) {
        Log.d(tag(tag), msg, t)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag(tag), msg)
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
