/*
 * Runs a single five-second Android CountDownTimer, created in init, and reports its lifecycle to
 * a listener: start notifies onCountDownStart with the given text before starting the timer,
 * cancel notifies onCountDownCancel, and expiry calls onCountDownFinish.
 */
package com.sdk.address.address.confirm.departure

import android.os.CountDownTimer

/**
 * 上车点虚线框实况引导倒计时
 */
class DepartureCountDownTimer {
    companion object {
        const val TIMEOUT_MS = 5 * 1000L
        const val INTERVAL_MS = 1 * 1000L
    }

    private var timer: CountDownTimer? = null
    /** Told when the count-down starts (with the button text to show), is cancelled or ends. */
    interface CountDownTimerListener {
        fun onCountDownStart(resetButtonText: String)

        fun onCountDownCancel()

        fun onCountDownFinish()
    }

    var listener: CountDownTimerListener? = null
    private var started = false

    /**
     * 开始计时
     *
     * @param resetButtonText 倒计时开始时通知view显示的文案
     */
    fun start(resetButtonText: String) {
        // The started flag is never cleared, so only the first start on an instance has effect;
        // later calls, even after cancel, do nothing.
        if (!started) {
            started = true
            listener?.onCountDownStart(resetButtonText)
            timer?.start()
        }
    }

    fun cancel() {
        listener?.onCountDownCancel()
        timer?.cancel()
    }

    init {
        timer = object : CountDownTimer(TIMEOUT_MS, INTERVAL_MS) {
            override fun onFinish() {
                listener?.onCountDownFinish()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
    }
}
