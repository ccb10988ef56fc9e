/*
 * Holds response listeners in a copy-on-write list; Rabbit's notifier peeks the response body only
 * when this list is non-empty.
 */
package com.didiglobal.rabbit.bridge

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the responses the network library receives.
 */
interface ResponseListener {
    fun onResponse(msg: ResponseMsg)
}

object ResponseListenerManager {
    private val listeners = CopyOnWriteArrayList<ResponseListener>()

    @JvmStatic
    fun addListener(listener: ResponseListener) {
        // A listener already present is not added again.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: ResponseListener) {
        listeners.remove(listener)
    }

    /**
     * Hands back the live list itself, not a copy; iterating it sees a snapshot.
     */
    @JvmStatic
    fun getListeners(): List<ResponseListener> = listeners
}
