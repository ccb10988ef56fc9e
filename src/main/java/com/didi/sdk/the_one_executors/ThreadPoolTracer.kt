/*
 * Records how long each task given to a TheOneThreadPoolExecutor waits in the queue and then runs,
 * but only when trace is true. An add call builds an id from the call stack and stores it under
 * the task's hash. traceStart and traceEnd get the Runnable that the pool actually runs, and map a
 * FutureTask back to its inner task's hash. This puts all three sessions on one ThreadTrace inside
 * threadPoolTrace. Add must come before start and end, or their ids will not match.
 */
package com.didi.sdk.the_one_executors

import android.text.TextUtils
import com.didi.sdk.the_one_executors.util.LogUtil
import com.didi.sdk.the_one_executors.util.getFieldSafe
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask
import java.util.concurrent.locks.ReentrantLock

internal class ThreadPoolTracer(private val pool: TheOneThreadPoolExecutor, private val type: Int, private val trace: Boolean = false) {

    /**
     * Held while an id is resolved and its ThreadTrace is fetched or created, so two threads
     * tracing the same hash cannot create separate entries.
     */
    private val idLock = ReentrantLock()

    // 需要监听的, 进入 线程池的关键栈
    private val whiteStackList = listOf(
        "executeCpuJob", "executeIOJob",
        "submitCpuJob", "submitIOJob",
        "submitIOCall", "submitCpuCall"
    )

    // FutureTask 的 hash <--> 内部 callable / task 的 hash
    private val hashMap = ConcurrentHashMap<String, Int>()

    // 任务的 hash <--> 一串堆栈 拼出来的唯一 name
    private val nameMap = ConcurrentHashMap<String, String>()

    private val threadPoolTrace = ThreadPoolTrace()

    private fun createTraceId(hashCode: Int): String {

        val stack = getCurrentAndParentStack()
        val parentMethod: String
        val triggerClass: String
        val triggerMethod: String
        val triggerLine: Int
        if (stack != null) {
            // Despite the names, index 1 holds the whitelisted frame and index 0 holds its caller.
            parentMethod = stack[1].methodName
            triggerClass = stack[0].className
            triggerMethod = stack[0].methodName
            triggerLine = stack[0].lineNumber
        } else {
            parentMethod = ""
            triggerClass = ""
            triggerMethod = ""
            triggerLine = -1
        }

        return "${getPoolType(parentMethod)}@${triggerClass}@${triggerMethod}@${triggerLine}@$hashCode"
    }

    private fun getCurrentAndParentStack(): Array<StackTraceElement>? {
        val stack = Thread.currentThread().stackTrace
        // Stack traces list the innermost frame first, so the frame after the match is the method
        // that called into the pool.
        val triggerIndex = stack.indexOfFirst { whiteStackList.contains(it.methodName) }
        if (triggerIndex != -1 && stack.size >= triggerIndex + 1) {
            return arrayOf(
                stack[triggerIndex + 1], // 父栈
                stack[triggerIndex] // 触发栈
            )
        }
        return null
    }


    private fun getPoolType(name: String): String {
        // IO is tested first, so a name containing both IO and Cpu counts as io-pool; backup
        // matches only in lowercase.
        if (TextUtils.isEmpty(name)) return "unknown"
        return if (name.contains("IO")) "io-pool" else if (name.contains("Cpu") or
            name.contains("CPU")
        ) "cpu-pool" else if (name.contains("backup")) "backup-pool" else "unknown"
    }

    // sessionType: 1 添加, 2 开始执行, 3 执行完成
    private fun traceSession(hashCode: Int, sessionType: Int) {
        if (!trace) return
        // Taken before locking, so time spent waiting for idLock is not counted.
        val captureTime = System.nanoTime()

        var id = ""
        val threadTrace = try {
            idLock.lock()
            // Code running on the pool thread has no whitelisted frame, so without the id stored
            // at add time, start and end would get an unknown id and a separate ThreadTrace.
            id = if (nameMap.containsKey(hashCode.toString())) {
                // 添加任务时已设置 name 映射
                // 保证执行时还可以跟添加时一个 name
                nameMap[hashCode.toString()] ?: "unknown"
            } else {
                // 首次添加时，根据调用堆栈生成 name
                createTraceId(hashCode)
            }
            threadPoolTrace.getThreadsTrace().getOrPut(id) { ThreadTrace() }
        } catch (e: Exception) {
            LogUtil.e("lock to create id err: ${e.message}")
            null
        } finally {
            idLock.unlock()
        }

        when (sessionType) {
            1 -> {
                // Records the queue size at submission, and stores the id so that later sessions
                // for the same hash reuse it.
                threadPoolTrace.addTask(curInQueueCount = pool.queue.size)
                nameMap[hashCode.toString()] = id
                threadTrace?.addTime = captureTime
                threadTrace?.traceId = id
            }
            2 -> {
                threadTrace?.startTime = captureTime
            }
            3 -> {
                threadTrace?.endTime = captureTime
                // 线程执行完成的时候，才能拿到最终的线程池类型
                threadTrace?.runningPoolType = getPoolType(Thread.currentThread().name)
            }
            else -> {
                LogUtil.e("traceSession: sessionType error. $sessionType")
            }
        }
    }


    fun <T> traceCallableAdd(callable: Callable<T>?) {
        if (!trace) return
        if (callable == null) {
            LogUtil.e("traceAdd callable can not be null.")
            return
        }
        traceSession(callable.hashCode(), 1)
    }

    fun traceRunnableAdd(runnable: Runnable?) {
        if (!trace) return
        if (runnable == null) {
            LogUtil.e("traceAdd runnable can not be null.")
            return
        }
        // A FutureTask is skipped here. traceStart unwraps it to its callable, or to that
        // callable's task field, so the hash matches the one recorded at add.
        if (runnable is FutureTask<*>) return
        traceSession(runnable.hashCode(), 1)
    }

    fun traceStart(runnable: Runnable?) {
        if (!trace) return
        if (runnable == null) {
            LogUtil.e("traceStart runnable can not be null.")
            return
        }
        if (runnable is FutureTask<*>) {
            val callable = getFieldSafe(runnable, "callable", true)
            if (callable != null) {
                val task = getFieldSafe(callable, "task", true)
                if (task == null) {
                    traceSession(callable.hashCode(), 2)
                    hashMap[runnable.hashCode().toString()] = callable.hashCode()
                } else {
                    hashMap[runnable.hashCode().toString()] = task.hashCode()
                    traceSession(task.hashCode(), 2)
                }
            } else {
                LogUtil.e("traceStart:  get FutureTask's callable error.")
            }
        } else {
            traceSession(runnable.hashCode(), 2)
        }
    }

    fun traceEnd(runnable: Runnable?) {
        if (!trace) return
        if (runnable == null) {
            LogUtil.e("traceEnd runnable can not be null.")
            return
        }
        if (runnable is FutureTask<*>) {
            // If traceStart stored no mapping for this FutureTask, the end session is dropped and
            // only logged.
            hashMap[runnable.hashCode().toString()]?.let {
                traceSession(it, 3)
            } ?: LogUtil.e("traceEnd: hash is null")
        } else {
            traceSession(runnable.hashCode(), 3)
        }
    }

    fun traceOut(): ThreadPoolTrace {
        return threadPoolTrace
    }

    /**
     * Clears only the id and hash maps; traces already collected in threadPoolTrace remain.
     */
    fun release() {
        try {
            nameMap.clear()
            hashMap.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
