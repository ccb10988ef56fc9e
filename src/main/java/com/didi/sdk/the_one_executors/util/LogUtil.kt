package com.didi.sdk.the_one_executors.util

/**
 * Logging hooks; messages are currently discarded.
 */
object LogUtil {

    /**
     * Callers still build their message strings even though these bodies do nothing.
     */
    fun d(msg: String) {
    }

    fun e(msg: String) {
    }

    fun i(msg: String) {
    }
}
