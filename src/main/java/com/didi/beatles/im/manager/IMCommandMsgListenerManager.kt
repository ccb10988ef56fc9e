/*
 * Keeps one shared, duplicate-free list of command message listeners and passes each incoming
 * command event to all of them. Adds and removes lock this object, while notifying copies the list
 * under that lock and then calls listeners outside it, so a listener may register or unregister
 * during dispatch.
 */
package com.didi.beatles.im.manager

import com.didi.beatles.im.access.core.IMCommandMsgListener
import com.didi.beatles.im.utils.IMLog

/**
 * 用来统一管理推送cmd的回调集合
 */
object IMCommandMsgListenerManager {
    private var mCommandMsgListeners: MutableList<IMCommandMsgListener> = ArrayList<IMCommandMsgListener>()
    @Synchronized
    fun addCommandMsgListener(listener: IMCommandMsgListener?) {
        if (listener == null) {
            IMLog.d("[addCommandMsgListener] listener is null")
            return
        }
        IMLog.d("[addCommandMsgListener]")
        if (mCommandMsgListeners == null) {
            return
        }
        // The contains check means adding the same instance again does not make it receive each
        // event twice.
        if (mCommandMsgListeners != null && !mCommandMsgListeners.contains(listener)) {
            mCommandMsgListeners.add(listener)
        }
    }

    fun notifyListeners(eventId: String, cont: String, time: Long) {
        IMLog.d("[notifyListeners][eventId] $eventId [cont]$cont")
        // Iterating over this snapshot avoids a concurrent modification error if a listener
        // changes the list mid-loop.
        val listeners = synchronized(this) { ArrayList(mCommandMsgListeners) }
        for (listener in listeners) {
            listener.dispatchIMMessage(eventId, cont, time)
        }
    }

    @Synchronized
    fun removeCommandMsgListener(listener: IMCommandMsgListener?) {
        IMLog.d("[removeCommandMsgListener]")
        // Removing a listener that was never added leaves the list unchanged.
        mCommandMsgListeners.remove(listener)
    }
}
