/*
 * Sends this module's log lines through one logger, prefixing each message with "[DiminaPulsar]"
 * or, for the tagged methods, "[DiminaPulsar <tag>]". logInfo, logMessage and logPlainInfo produce
 * identical info output.
 */
package com.didi.express.ps_foundation.utils

import com.didi.sdk.logging.LoggerFactory

import kotlin.jvm.JvmStatic

object PSLog {

    const val TAG = "DiminaPulsar"

    @JvmField
    val logger = LoggerFactory.getLogger("")

    @JvmStatic
    fun logInfo(msg: String) {
        logger.info("[%s] %s", TAG, msg)
    }

    @JvmStatic
    fun logInfoTagged(tag: String, msg: String) {
        logger.info("[%s] %s", "$TAG $tag", msg)
    }

    @JvmStatic
    fun logError(msg: String) {
        logger.error("[%s] %s", TAG, msg)
    }

    @JvmStatic
    fun logErrorTagged(tag: String, msg: String) {
        logger.error("[%s] %s", "$TAG $tag", msg)
    }

    @JvmStatic
    fun logMessage(msg:String) {
        logger.info("[%s] %s", TAG, msg)
    }

    @JvmStatic
    fun logTaggedMessage(tag: String, msg: String) {
        logger.info("[%s] %s", "$TAG $tag", msg)
    }

    @JvmStatic
    fun logPlainInfo(msg: String) {
        logger.info("[%s] %s", TAG, msg)
    }

    @JvmStatic
    fun logWarn(msg: String) {
        logger.warn("[%s] %s", TAG, msg)
    }
}
