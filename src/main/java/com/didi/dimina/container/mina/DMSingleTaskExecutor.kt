/*
 * Runs ITask work on one shared scheduled executor with a single thread. Tasks can run at once,
 * after a delay or at a fixed rate, and each is wrapped in SingleTaskRunnable.
 */
package com.didi.dimina.container.mina

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal object DMSingleTaskExecutor {
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(SingleThreadFactory())

    fun <T> execute(task: ITask<T>) {
        scheduler.execute(SingleTaskRunnable(task))
    }

    @JvmOverloads
    fun <T> schedule(task: ITask<T>?, delay: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) {
        scheduler.schedule(SingleTaskRunnable(task), delay, timeUnit)
    }

    @JvmOverloads
    fun <T> scheduleAtFixedRate(task: ITask<T>?, initialDelay: Long, period: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) {
        // Each run starts one period after the previous start. On this single thread, a slow run
        // delays the next one instead of overlapping it.
        scheduler.scheduleAtFixedRate(SingleTaskRunnable(task), initialDelay, period, timeUnit)
    }
}
