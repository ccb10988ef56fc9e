/*
 * Finds interceptor chains that stay on one thread for more than ten seconds. watchInterceptor
 * opens a Record keyed by thread id when a BridgeInterceptor runs, updates its last interceptor
 * name as other interceptors run, and drops the record when LastNetInterceptorLong runs. After
 * start, a watcher thread wakes every ten seconds, removes each stale record and reports it with
 * the thread's current stack. The concurrent map is shared by the caller threads and the watcher.
 */
package com.didiglobal.rabbit.util

import android.os.SystemClock
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.Request

internal object BlockingWatchDog {

    class Record {
        var createTime: Long = System.currentTimeMillis()
        /**
         * The age check uses uptimeMillis because it does not jump when the wall clock changes;
         * createTime is only reported.
         */
        var uptime: Long = SystemClock.uptimeMillis()
        var lastIcpName = ""
        /**
         * This is weak so that a finished thread can be collected; if the thread is gone, the
         * report has no stack.
         */
        var thread: WeakReference<Thread> = WeakReference(Thread.currentThread())
        var url = ""
    }

    private const val TAG = "BlockingWatchDog"
    private val records = ConcurrentHashMap<Long, Record>()
    private var enabled = AtomicBoolean(false)
    private var inBackground = AtomicBoolean(false)

    /**
     * 拦截链表被调用，调用线程的id
     */
    fun watchInterceptor(request: Request, interceptor: Interceptor) {
        try {
            if (!enabled.get()) {
                return
            }
            val className = interceptor::class.java.name
            val currentThread = Thread.currentThread()
            val id = currentThread.id
            Logger.debug(TAG, "invoke: $className")
            // When a BridgeInterceptor runs again on the same thread, it replaces any open record
            // for that id.
            if (className.contains("BridgeInterceptor")) {
                if (inBackground.get()) {
                    Logger.debug(TAG, "App is background, ignore")
                    return
                }
                val record = Record()
                record.url = request.url().host() + request.url().encodedPath()
                records[id] = record
            } else if (className.contains("LastNetInterceptorLong")) {
                records.remove(id)
            } else if (records.containsKey(id)) {
                records[id]?.lastIcpName = className
            }

        } catch (e: Throwable) {
        }
    }

    /**
     * 发现有拦截链表执行执行超过10S
     */
    private fun reportBlocking(id: Long, record: Record) {
        val thread = record.thread.get()
        val stack = thread?.stackTrace


        val sb = StringBuilder()
        sb.append("lastIcpName=${record.lastIcpName}\n")
        sb.append("id=$id\n")
        sb.append("createTime=${record.createTime}\n")
        sb.append("stackTrace=")
        stack?.forEach { sb.append("$it\n") }


        val params: MutableMap<String, Any> = HashMap()
        params["scene"] = "BlockingWatchDog"
        params["scene_info"] = sb.toString()
        params["scene_url"] = record.url
        Logger.warn(TAG, "found blocking!!! $sb \n url=${record.url}")
        OmgUtil().trackEvent("tech_rabbit_scene_info", params)
    }

    fun setBackground(isBackground: Boolean) {
        inBackground.set(isBackground)
    }

    fun start() {
        enabled.set(true)
        Thread {
            while (enabled.get()) {
                try {
                    // 超过10S视为阻塞
                    Thread.sleep(10_000L)
                    val now = SystemClock.uptimeMillis()
                    for ((id, record) in records) {
                        // A record opened at uptime 5000 and checked at 15001 is 10001 ms old, so
                        // it is reported. Removing the record first means it is reported only
                        // once. Because of the sleep, a record is caught between ten and about
                        // twenty seconds after it opens.
                        if (now - record.uptime > 10_000L) {
                            records.remove(id)
                            reportBlocking(id, record)
                        }
                    }
                } catch (e: Throwable) {
                    enabled = AtomicBoolean(false)
                }
            }
        }.start()
    }
}
