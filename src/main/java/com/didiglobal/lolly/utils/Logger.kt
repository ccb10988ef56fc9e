/*
 * Thin wrappers over android.util.Log that prefix each tag; d and debug both log at debug level.
 */
package com.didiglobal.lolly.utils

import android.util.Log

/**
 * Log of the http dns; every line is tagged "Lolly-<tag>".
 */
object Logger {
    private fun tag(tag: String) = "Lolly-$tag"

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag(tag), msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag(tag), msg)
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
        // t may be null, in which case only the message is logged.
        Log.e(tag(tag), msg, t)
    }
}
