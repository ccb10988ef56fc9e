package com.didi.onehybrid.resource

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The container's background thread: work that must stay off the UI thread runs here.
 */
object FusionAsynDispatcher {

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "fusion-dispatcher").apply { isDaemon = true }
    }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    fun dispatch(runnable: Runnable) {
        executor.execute(runnable)
    }

    fun schedule(runnable: Runnable, delay: Long, unit: TimeUnit) {
        executor.schedule(runnable, delay, unit)
    }
}
