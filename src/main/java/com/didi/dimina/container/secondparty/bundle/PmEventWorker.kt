/*
 * Runs on its own thread, taking interceptor events one at a time from a PmIOEventQueueManager and
 * processing each with process2 until cancel is called or the thread is interrupted. taskId
 * records which mini program the worker was started for.
 */
package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.secondparty.bundle.chain.IPckInterceptor
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.TraceUtil
import kotlin.jvm.JvmField

/**
 * @Describe 包任务运行线程
 */
class PmEventWorker internal constructor(private val queueManager: PmIOEventQueueManager, @JvmField val taskId: String) : Thread(TAG) {
    companion object {
        const val TAG = "Dimina-PM PmEventWorker"
    }

    @Volatile
    private var running = true

    fun cancel() {
        running = false
        interrupt()
    }

    override fun run() {
        LogUtil.log(TAG, "准备处理任务")
        while (running && !isInterrupted) {
            try {
                val event = queueManager.take()
                LogUtil.log(TAG, "处理任务-$event")
                event.process2()
            } catch (e: InterruptedException) {
                // An interrupt during take lands here and clears the interrupt flag, so the loop
                // stops only because cancel has already set running to false.
                LogUtil.log(TAG, "处理任务被中断")
            } catch (e: Exception) {
                e.printStackTrace()
                // Other exceptions are reported and the loop goes on to the next event.
                TraceUtil.trackException(e, -501, "包任务队列执行时发生异常->${e.message}")
            }
        }
    }
}
