package com.didi.tools.jvmti.ability

import android.content.Context

/**
 * One JVMTI-backed ability (e.g. class coverage). The controller calls init, then execute, on a
 * background thread; stop ends it.
 */
abstract class Ability {

    @Volatile
    private var running = false

    abstract fun init(context: Context)

    open fun execute() {
        running = true
    }

    open fun stop() {
        running = false
    }

    fun isRunning(): Boolean = running
}
