package com.didi.flp.v3

import android.os.Handler
import android.os.HandlerThread

/** The dead-reckoning engine's own worker thread, started on first use. */
private val vdrThread: HandlerThread by lazy {
    HandlerThread("VDR_WORK_THREAD").apply { start() }
}

private val handler: Handler by lazy { Handler(vdrThread.looper) }

/** Handler of the engine's worker thread; calls into the engine are posted here. */
fun getVdrHandler(): Handler = handler
