package com.didi.drn.trace

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.facebook.drn.api.ITrace

/**
 * Sends events to Omega and reads toggles and experiment params from Apollo.
 */
class DRNTraceImpl : ITrace {
    override fun a(eventId: String, attrs: Map<String, Any>) {
        Omega.trackEvent(eventId, attrs)
    }

    override fun b(toggleKey: String): String {
        val toggle = Apollo.o(toggleKey)
        // Yields "" unless the toggle exists, a() holds and c() is non-null; otherwise yields
        // hitGroup.
        return if (toggle != null && toggle.a() && toggle.c() != null) {
            val experiment = toggle.c()
            experiment.hitGroup
        } else {
            ""
        }
    }

    override fun d(toggleKey: String, paramKey: String, defaultExperimentValue: String): String {
        val toggle = Apollo.o(toggleKey)
        return if (toggle != null && toggle.a()) {
            toggle.c().getParam(paramKey, defaultExperimentValue)
        } else defaultExperimentValue
    }

    override fun c(toggleKey: String, paramKey: String, defaultExperimentValue: Int): Int {
        val toggle = Apollo.o(toggleKey)
        return if (toggle != null && toggle.a()) {
            (toggle.c().getParam(paramKey, defaultExperimentValue) as Number).toInt()
        } else defaultExperimentValue
    }

    override fun e(key: String, defaultToggle: Boolean): Boolean {
        val toggle = Apollo.p(key, defaultToggle)
        return toggle.a()
    }
}
