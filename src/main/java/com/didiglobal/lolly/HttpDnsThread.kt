package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import java.util.concurrent.Executors

/**
 * All http dns state (queues, cache, database) changes on this one thread.
 */
private val httpDnsExecutor = Executors.newSingleThreadExecutor { r ->
    Thread(r, "lolly-httpdns").apply { isDaemon = true }
}

internal fun postToHttpDns(task: () -> Unit) {
    httpDnsExecutor.execute {
        try {
            task()
        } catch (t: Throwable) {
            Logger.error("HttpDns", "task error", t)
        }
    }
}
