/*
 * Holds request listeners in a copy-on-write list; Rabbit's notifier builds a request message only
 * when this list is non-empty.
 */
package com.didiglobal.rabbit.bridge

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the requests the network library sends.
 */
interface RequestListener {
    fun onRequest(msg: RequestMsg)
}

object RequestListenerManager {
    private val listeners = CopyOnWriteArrayList<RequestListener>()

    @JvmStatic
    fun addListener(listener: RequestListener) {
        // A listener already present is not added again.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: RequestListener) {
        listeners.remove(listener)
    }

    /**
     * Hands back the live list itself, not a copy; iterating it sees a snapshot.
     */
    @JvmStatic
    fun getListeners(): List<RequestListener> = listeners
}
