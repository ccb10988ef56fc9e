/*
 * Guard that lets fast-connect initialization run once.
 */
package com.didiglobal.carrot.fastconnect

import com.didiglobal.carrot.util.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fast-connect setup; runs once.
 */
object FastConnectUtil {
    private val started = AtomicBoolean(false)

    fun init() {
        // compareAndSet lets only the first caller pass, across threads, and later calls do
        // nothing.
        if (started.compareAndSet(false, true)) {
            Logger.d("FastConnect", "init")
        }
    }
}
