/*
 * Creates one logger on first use and passes each tagged message to android.util.Log at debug,
 * info or error level; Kotlin and Java callers get the same instance.
 */
package com.didi.tools.jvmti.utils

import android.util.Log

/**
 * Log output of the JVMTI modules.
 */
class Logger private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: Logger by lazy { Logger() }

        @JvmStatic
        fun getInstance(): Logger = instance
    }

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
