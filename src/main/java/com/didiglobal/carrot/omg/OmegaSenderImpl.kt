/*
 * Forwards tracking events, but only after init has stored a context.
 */
package com.didiglobal.carrot.omg

import android.content.Context
import com.didichuxing.omega.sdk.Omega
import com.didiglobal.rabbit.bridge.OmegaSender

/**
 * Sends Rabbit's and Carrot's events to the tracking service.
 */
class OmegaSenderImpl : OmegaSender {
    override fun trackEvent(eventId: String, attrs: Map<String, Any>) {
        // Events sent before init are dropped without notice.
        if (context == null) return
        Omega.trackEvent(eventId, attrs)
    }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun init(context: Context) {
            // Keeps the application context, not the caller's context.
            this.context = context.applicationContext
        }
    }
}
