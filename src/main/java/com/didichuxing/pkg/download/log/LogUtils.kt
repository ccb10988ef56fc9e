/*
 * Routes log messages through a shared logger installed by init, with a built-in fallback when
 * none is given; writeLog instead sends the message through a LogWriter action.
 */
package com.didichuxing.pkg.download.log

import com.didichuxing.pkg.download.debug.DebugProperties

internal object LogUtils {
    const val TAG = "PkgDowloadLog"

    var logger: Logger? = null

    fun init(customLogger: Logger?) {
        logger = customLogger ?: object : Logger {
            override fun log(msg: String, e: Throwable?) {
                if (e == null) {
                    DebugProperties.isApkInDebug()
                } else {
                    DebugProperties.isApkInDebug()
                }
            }
        }
    }

    fun log(msg: String, e: Throwable? = null) {
        // Before init runs, logger is null, so messages are dropped.
        logger?.log(msg, e);
    }

    fun d(msg: String) {
        log(msg)
    }

    fun writeLog(msg: String) {
        LogWriter.Action(2)
                .addParam("log", msg)
                .send()
    }
}
