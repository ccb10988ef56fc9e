/*
 * On start and stop, first sets AppStateTracker.state, then notifies each registered listener, so
 * a listener that reads state inside its callback already sees the new value.
 */
package com.didichuxing.pkg.download.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the process lifecycle and tells [AppStateTracker] about foreground / background switches.
 */
class MyLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        AppStateTracker.state = AppStateTracker.STATE_FOREGROUND
        AppStateTracker.listeners.forEach { it.onForeground() }
    }

    override fun onStop(owner: LifecycleOwner) {
        AppStateTracker.state = AppStateTracker.STATE_BACKGROUND
        AppStateTracker.listeners.forEach { it.onBackGround() }
    }
}
