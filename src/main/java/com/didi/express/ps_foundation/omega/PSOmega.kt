/*
 * Connects the Omega analytics SDK to app data and forwards tracking events. initOmega gives Omega
 * lambdas that read the uid, city id, phone and last location whenever Omega calls them, then sets
 * the app name and calls Omega.init last.
 */
package com.didi.express.ps_foundation.omega

import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginProxy
import com.didichuxing.omega.sdk.Omega

/**
 *
 * Omega:data mining
 *
 */
object PSOmega {

    /**
     * 初始化Omega
     */
    fun initOmega() {
        Omega.setGetUid { LoginProxy.getInstance().uid3 }
        Omega.setGetCityId { PSLocationService.getInstance().getCityId() }
        Omega.setGetPhone { LoginProxy.getInstance().phone() }
        Omega.setLocation {
            val location = PSLocationService.getInstance().getLastLocation()
            // The array holds longitude first and latitude second, and both stay 0.0 when there is
            // no last known fix.
            val doubles = doubleArrayOf(0.0, 0.0)
            if (location != null) {
                doubles[0] = location.longitude
                doubles[1] = location.latitude
            }
            doubles
        }
        Omega.setAppName("com.didi.express.pulsar")
        Omega.init(PulsarContext.requireContext())
    }

    /**
     * 统计打点
     * @param eventId
     */
    @JvmStatic
    fun trackEvent(eventId: String, map: Map<String, Any>? = null) {
        // A null map selects Omega's one-argument overload instead of passing an empty map.
        if (map != null) {
            Omega.trackEvent(eventId, map)
        } else {
            Omega.trackEvent(eventId)
        }
    }


}
