/*
 * Calls onFinish once after a fixed delay, measured on the elapsed-realtime clock, by posting tick
 * messages to a handler bound to the constructing thread's looper. Ticks run under the timer's own
 * lock, which start and cancel also hold.
 */
package com.didi.drn.util

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * 倒计时定时器，通过向Handler发送消息实现计时，到时回调[onFinish]。
 */
abstract class DRNCountDownTimer(private val millisInFuture: Long) {
    private var stopTimeMillis = 0L
    private var cancelled = false
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@DRNCountDownTimer) {
                if (cancelled) {
                    return
                }
                val millisLeft = stopTimeMillis - SystemClock.elapsedRealtime()
                "handleMessage() called$msg${Thread.currentThread()}"
                // With start(3000) at time 1000, the first tick sees 3000 ms left and re-posts
                // itself 3000 ms later; that tick sees 0 or less left and finishes.
                if (millisLeft <= 0) {
                    onFinish()
                } else {
                    val tickMessage = obtainMessage(MSG_TICK)
                    sendMessageDelayed(tickMessage, millisLeft)
                }
            }
        }
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeMessages(MSG_TICK)
    }

    abstract fun onFinish()

    @Synchronized
    fun start(): DRNCountDownTimer {
        cancelled = false
        // A zero or negative duration calls onFinish synchronously inside start, while the lock is
        // held.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture
        handler.sendMessage(handler.obtainMessage(MSG_TICK))
        return this
    }

    companion object {
        const val MSG_TICK = 1
    }
}
