package com.didi.onehybrid.util.memory

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the registered callbacks after each garbage collection, noticed through a sentinel that
 * only weak references hold.
 */
object FusionGcWatcher {

    private val callbacks = CopyOnWriteArrayList<Runnable>()

    @Volatile
    private var sentinel: WeakReference<Sentinel>? = null

    fun addGcCallback(callback: Runnable) {
        callbacks.add(callback)
        if (sentinel == null) {
            sentinel = WeakReference(Sentinel())
        }
    }

    private class Sentinel {
        protected fun finalize() {
            for (callback in callbacks) {
                try {
                    callback.run()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            sentinel = WeakReference(Sentinel())
        }
    }
}
