/*
 * Small extension helpers for checking lists and for posting listener work to the UI thread.
 */
package com.sdk.od.utils

import com.didi.sdk.util.UiThreadHandler
import com.sdk.od.listener.IPoiModelListener
import com.sdk.poibase.PoiBaseBamaiLog

/**
 * Returns null for both a null list and an empty one, so callers cannot tell the two apart from
 * the result.
 */
inline fun <T, R> List<T>?.runIfNotEmpty(block: (List<T>) -> R): R? {
    return if (this != null && this.isNotEmpty()) {
        block(this)
    } else {
        null
    }
}

/**
 * Always posts, even when called on the UI thread, so block runs later with the listener as its
 * receiver; the two log lines mark the posting and the running.
 */
inline fun IPoiModelListener.runOnUiThread(crossinline block: IPoiModelListener.() -> Unit) {
    PoiBaseBamaiLog.log("MapODManager", "runOnUiThread 1")
    UiThreadHandler.post(object : Runnable {
        override fun run() {
            PoiBaseBamaiLog.log("MapODManager", "runOnUiThread 2")
            block()
        }
    })
}
