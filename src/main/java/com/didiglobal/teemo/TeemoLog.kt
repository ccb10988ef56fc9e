/*
 * Shared helpers: wall-clock time in milliseconds and logging under the Observer tag.
 */
package com.didiglobal.teemo

import com.didiglobal.teemo.util.Logger

internal fun timeNow(): Long = System.currentTimeMillis()

internal fun logDebug(msg: String) = Logger.debug("Observer", msg)

internal fun logError(msg: String) = Logger.error("Observer", msg)
