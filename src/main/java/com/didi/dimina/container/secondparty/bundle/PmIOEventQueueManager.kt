/*
 * Holds one process-wide, bounded FIFO queue of package-install interceptors, guarded by the
 * queue's own monitor. offer blocks the caller while two events are queued, and take blocks until
 * an event arrives; each side wakes the other with notifyAll. resetTasks shuts down the current
 * worker, clears the queue and starts a new PmEventWorker with a fresh InstallTask. shutDown
 * cancels the worker and drops the install task. isCurrentTaskRunning reports whether the live
 * worker belongs to a given app id. Every change to shared state happens under the same lock.
 */
package com.didi.dimina.container.secondparty.bundle

import android.text.TextUtils
import androidx.annotation.Keep
import com.didi.dimina.container.secondparty.bundle.chain.IPckInterceptor
import com.didi.dimina.container.secondparty.bundle.strategy.InstallTask
import com.didi.dimina.container.util.LogUtil
import java.util.LinkedList
import kotlin.jvm.JvmStatic

/**
 * @Describe 管理包安装流程
 */
@Keep
class PmIOEventQueueManager private constructor() {

    private object Consts {
        const val TAG = "Dimina-PM PmIOEventQueueManager"
        const val DEFAULT_MAX_EVENT = 2
    }

    private val eventQueue: LinkedList<IPckInterceptor> = LinkedList<IPckInterceptor>()
    var installTask: InstallTask? = null
        private set
    private var worker: PmEventWorker? = null

    object Holder {
        val instance = PmIOEventQueueManager()
    }

    companion object {
        @JvmStatic
        val instance: PmIOEventQueueManager
            get() = Holder.instance
    }

    fun isCurrentTaskRunning(jsAppId: String?): Boolean {
        synchronized(eventQueue) {
            // TextUtils.equals treats two nulls as equal, so a null jsAppId matches a live worker
            // whose taskId is null.
            return if (worker == null || worker!!.isInterrupted) false else TextUtils.equals(jsAppId, worker!!.taskId)
        }
    }

    fun offer(event: IPckInterceptor, jsAppId: String?) {
        synchronized(eventQueue) {
            // This is a while loop rather than an if, because notifyAll wakes every waiter and the
            // queue may already be full again when this thread resumes.
            while (eventQueue.size >= Consts.DEFAULT_MAX_EVENT) {
                try {
                    LogUtil.log(Consts.TAG, (jsAppId ?: "") + " 包管理队列已满，开始休息")
                    (eventQueue as Object).wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt flag and returns without queuing the event.
                    Thread.currentThread().interrupt()
                    return
                }
            }
            eventQueue.add(event)
            val size = eventQueue.size
            LogUtil.log(Consts.TAG, "$jsAppId  添加任务-$event，任务数量-$size")
            (eventQueue as Object).notifyAll()
        }
    }

    fun resetTasks(taskId: String, realJsAppId: String?) {
        // Cancels the old worker first, so clearing the queue below discards any events it had not
        // yet taken.
        shutDown(realJsAppId, "resetTasks")
        synchronized(eventQueue) {
            LogUtil.log(Consts.TAG, "resetTasks  " + (realJsAppId ?: "") + "  清空包管理任务队列")
            eventQueue.clear()
            installTask = InstallTask()
            worker = PmEventWorker(this, taskId)
            worker!!.start()
        }
    }

    fun shutDown(jsAppId: String?, logTag: String) {
        synchronized(eventQueue) {
            LogUtil.log(Consts.TAG, "$logTag ${jsAppId ?: ""}  终止当前包管理任务")
            if (worker != null) {
                if (!worker!!.isInterrupted) {
                    worker!!.cancel()
                }
                worker = null
            }
            installTask = null
        }
    }

    @Throws(InterruptedException::class)
    fun take(): IPckInterceptor {
        synchronized(eventQueue) {
            while (eventQueue.isEmpty()) {
                LogUtil.log(Consts.TAG, "包管理队列为空，工作线程开始休息")
                (eventQueue as Object).wait()  // 阻塞等待事件到来
            }
            val event = eventQueue.removeFirst()
            (eventQueue as Object).notifyAll()  // 唤醒线程来添加事件
            return event
        }
    }
}
