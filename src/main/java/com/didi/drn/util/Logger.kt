/*
 * Forwards log text to a replaceable DRNLogger sink, which discards everything until setLogger
 * installs a sink; passing null keeps the current one, and the tagged variants prefix the tag with
 * a DRN marker.
 */
package com.didi.drn.util

import com.didi.drn.api.logger.DRNLogger

object Logger {
    private var logger: DRNLogger = object : DRNLogger {
        override fun log(msg: String) {}
    }

    fun log(msg: String) {
        logger.log(msg)
    }

    fun logTagged(tag: String, msg: String) {
        logger.log("[ DRN ] $tag:-- $msg")

    }

    fun logDrnTagged(tag: String, msg: String) {
        logger.log("[ DRN ] $tag:-- $msg")
    }

    fun setLogger(logger: DRNLogger?) {
        if (null != logger) {
            Logger.logger = logger
        }
    }
}
