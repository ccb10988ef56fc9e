package com.didi.dimina.container.mina

import com.didi.dimina.container.util.LogUtil

/**
 * Runs a task on the single-thread executor; a failing task is logged and does not stop the
 * executor.
 */
internal class SingleTaskRunnable<T>(private val task: ITask<T>?) : Runnable {
    override fun run() {
        try {
            task?.execute()
        } catch (e: Exception) {
            LogUtil.eRelease("DMSingleTaskExecutor", "task failed: $e")
        }
    }
}
