/*
 * Adds a fixed prefix to each message and passes it to one FusionLogger that callers can replace;
 * until setLogger is called, every message is dropped.
 */
package com.didi.onehybrid.util.log

object FusionLog {

    private val TAG = "[ Fusion ] "

    private var logger: FusionLogger? = null

    @JvmStatic
    fun logMessage(msg: String = "") {
        dispatch(msg = msg)
    }

    @JvmStatic
    fun logWithTag(tag: String = "", msg: String = "") {
        dispatch(tag, msg)
    }

    fun setLogger(logger: FusionLogger) {
        FusionLog.logger = logger
    }

    fun dispatch(tag: String = "", msg: String = "") {
        val sb = StringBuilder()
        sb.append(TAG)
        // For example, tag "A" and msg "b" become "[ Fusion ] A : b"; logMessage leaves the tag
        // empty.
        sb.append(tag).append(" : ").append(msg)
        logger?.log(sb.toString())
        sb.clear()
    }

}
