package com.didiglobal.rabbit.util

import com.didichuxing.omega.sdk.Omega

/**
 * Event reports of the network library.
 */
class OmgUtil {
    fun trackEvent(eventId: String, params: Map<String, Any>) {
        Omega.trackEvent(eventId, params)
    }
}
