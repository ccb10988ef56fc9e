/*
 * Sends messages through one logger that is built from tag when the object is first used, so
 * changing tag later does not rename it.
 */
package com.didi.webx.util

import android.content.Context
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerConfig
import com.didi.sdk.logging.LoggerFactory

object LogUtils {
    var tag = "webx-nasdk"
    val logger:Logger = LoggerFactory.getLogger(tag)
    fun logError(error: String) {
        logger.error("%s", error)
    }

    fun logInfo(info: String) {
        logger.info("%s", info)
    }


    fun init(context: Context) {
        LoggerFactory.init2(context, LoggerConfig.newBuilder().build())
    }
}
