/*
 * Sends Carrot messages to one named logger, d at debug and log at info, each prefixed with its
 * tag.
 */
package com.didiglobal.carrot.util

import com.didi.sdk.logging.LoggerFactory

/**
 * Carrot's log.
 */
object Logger {
    private val logger = LoggerFactory.getLogger("Carrot")

    @JvmStatic
    fun d(tag: String, msg: String) {
        logger.debug("$tag: $msg")
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        logger.info("$tag: $msg")
    }
}
