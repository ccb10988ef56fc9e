/*
 * Keeps one process-wide FeedbackManager, held by a nested object, that stores a FeedbackConfig
 * and controls a screenshot content-provider monitor. Call init first, because start returns early
 * when there is no config or the config reports disabled. start and stop flip the enabled flag, so
 * repeated calls do nothing.
 */
package com.didi.express.ps_foundation.feedback

import android.annotation.SuppressLint
import android.app.Activity
import com.didi.express.ps_foundation.feedback.screenshot.FeedbackContentProviderMonitor

@SuppressLint("StaticFieldLeak")
class FeedbackManager {

    companion object {
        fun getInstance(): FeedbackManager {
            return Holder.getManager()
        }
    }

    private var enabled = false

    var config: FeedbackConfig? = null
        private set

    private var monitor: FeedbackContentProviderMonitor? = null

    // Holds the singleton instance
    private object Holder {
        private val manager = FeedbackManager()

        fun getManager() : FeedbackManager {
            return manager
        }
    }

    fun init(config: FeedbackConfig) {
        this.config = config
    }

    fun start(activityCtx: Activity) {
        // A null config counts as disabled, because the result is compared against true.
        if (config?.isEnabled() != true || enabled) {
            return
        }

        enabled = true

        // Every successful start builds a new monitor, which replaces the previous one.
        monitor = FeedbackContentProviderMonitor(activityCtx).apply {
            stopMonitoring(activityCtx)
        }

    }

    fun stop(activityCtx: Activity) {
        if (!enabled) return
        enabled = false

        monitor?.startMonitoring(activityCtx)
    }

    abstract class FeedbackConfig {
        abstract fun isEnabled(): Boolean
        abstract fun submit()
        abstract fun setDescription(desc: String)
    }
}
