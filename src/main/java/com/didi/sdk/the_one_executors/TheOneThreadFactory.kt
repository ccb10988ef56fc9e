/*
 * Creates pool threads named from a shared atomic counter, optionally sets their priority, and
 * passes each new thread to the registered callbacks before returning it. Callbacks sit in a
 * synchronized list that can change at any time. newThread loops over a copy taken under that
 * list's lock, so adding or removing a callback during creation does not disturb the loop.
 */
package com.didi.sdk.the_one_executors

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 添加些调试方便的信息
 */
internal class TheOneThreadFactory(name: String, stackSize: Long = 0L, priority: Int = -1) : ThreadFactory {
    /**
     * default priority
     */
    private val priority: Int

    /**
     * Thread name prefix for this factory
     */
    private var name: String
    private var stackSize: Long
    private val callbacks: MutableList<ThreadCreateCallback> =
        Collections.synchronizedList(ArrayList())

    private val threadNumber = AtomicInteger(0)
    fun addCallback(cb: ThreadCreateCallback) {
        if (!callbacks.contains(cb)) callbacks.add(cb)
    }

    fun getThreadNum(): Int {
        return threadNumber.get()
    }

    override fun newThread(runnable: Runnable?): Thread {
        // Names run "<name>-pool-t-0", "<name>-pool-t-1" and so on; getAndIncrement gives each
        // thread a distinct number even under concurrent calls.
        val thread = Thread(null, runnable, name + threadNumber.getAndIncrement(), stackSize)
        // -1 keeps the priority the thread inherits from its creator.
        if (priority != -1) thread.priority = priority
        if (callbacks.isNotEmpty()) {
            synchronized(callbacks) { ArrayList(callbacks) }.forEach {
                it.newThread(thread)
            }
        }
        return thread
    }

    fun removeCallback(cb: ThreadCreateCallback) {
        callbacks.remove(cb)
    }

    init {
        this.name = name + "-pool-t-"
        this.stackSize = stackSize
        this.priority = priority
        if (stackSize > 0) {
            // A positive stack size is not applied; the VM default is used instead.
            this.stackSize = 0L
        }
    }

    constructor(name: String) : this(name, 0L)
}
