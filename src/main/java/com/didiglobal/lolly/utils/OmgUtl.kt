package com.didiglobal.lolly.utils

import com.didichuxing.omega.sdk.Omega
import kotlin.random.Random

/**
 * Sampled event reports of the http dns.
 */
class OmgUtl {

    /**
     * Tracks the event for a share sampleRate (0..1) of the calls: 0.005 sends about one in 200,
     * 1.0 sends every call. Null values are left out.
     */
    fun trackEvent(sampleRate: Double, eventId: String, data: Map<String, Any?>) {
        if (sampleRate < 1.0 && Random.nextDouble() >= sampleRate) return
        val attrs = HashMap<String, Any>()
        data.forEach { (k, v) -> if (v != null) attrs[k] = v }
        Omega.trackEvent(eventId, attrs)
    }
}
