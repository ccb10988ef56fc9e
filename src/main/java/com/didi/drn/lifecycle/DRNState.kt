/*
 * Sends app foreground/background changes and container appear/disappear changes to listeners kept
 * in two separate lists. Adding appends to a list, so a listener added twice is called twice, and
 * nothing here removes listeners.
 */
package com.didi.drn.lifecycle

object DRNState {

    // DRN App前后台监听
    private val appStateListeners: MutableList<DRNAppStateListener> = mutableListOf()
    // DRN 容器出现消失监听
    private val containerStateListeners: MutableList<DRNContainerStateListener> = mutableListOf()

    fun addAppStateListener(listener: DRNAppStateListener) {
        // Listeners are notified in the order they were added.
        appStateListeners.add(listener)
    }

    fun addContainerStateListener(listener: DRNContainerStateListener) {
        containerStateListeners.add(listener)
    }

    fun notifyActive() {
        // The try wraps the whole loop, so if one listener throws, the listeners after it are
        // skipped for this notification and the exception is only printed.
        try {
            appStateListeners.forEach {
                it.onActive()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun notifyAppear() {
        try {
            containerStateListeners.forEach {
                it.onAppear()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun notifyBackground() {
        try {
            appStateListeners.forEach {
                it.onBackground()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun notifyDisappear() {
        try {
            containerStateListeners.forEach {
                it.onDisappear()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    interface DRNAppStateListener {

        fun onActive()

        fun onBackground()

    }

    interface DRNContainerStateListener {

        fun onAppear()

        fun onDisappear()

    }

}
