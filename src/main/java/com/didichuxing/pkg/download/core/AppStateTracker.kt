/*
 * Keeps one process-wide app state, starting as STATE_BACKGROUND, plus a list of listeners that
 * callers add. registerLifecycleObserver attaches a MyLifecycleObserver to the process lifecycle.
 */
package com.didichuxing.pkg.download.core

import androidx.lifecycle.ProcessLifecycleOwner

object AppStateTracker {
    const val STATE_BACKGROUND =  0
    const val STATE_FOREGROUND = 1

    var state: Int = STATE_BACKGROUND

    var listeners: MutableList<AppStateChangeListener> = mutableListOf()

    /**
     * Each call adds another observer instance.
     */
    fun registerLifecycleObserver() {
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(MyLifecycleObserver())
    }

    /**
     * Duplicates are kept, since the list does not check for them.
     */
    fun addListener(listener: AppStateChangeListener) {
        listeners.add(listener)
    }

    interface AppStateChangeListener {
        fun onForeground()

        fun onBackGround()
    }
}
