/*
 * Defines entrance label constants and records an "sos_op" event carrying passenger, order,
 * business, city and entrance values. The two overloads build the same map; one takes pid and
 * cityID as strings, the other as functions.
 */
package com.didi.sdk.safety.manager

import com.didi.sdk.safety.SafetyJumper
import com.didichuxing.omega.sdk.Omega

const val DRIVER_CARD = "driver_card"
const val WOMENROUTE_CARD = "womenRoute_card"
const val NIGHTDELAY_WINDOW = "nightDelay_window"
const val SAFETYINTERVENTION_WINDOW = "safetyIntervention_window"
const val SAFE_GUARD = "safeGuard"
const val OTHER = "other"

/**
 * pid and cityID are invoked once each per call, so they give the values current when the event is
 * built.
 */
fun traceSafetyOpen(
    oid: String,
    type: Int,
    channel: String,
    pid: () -> String,
    cityID: () -> String
) {
    Omega.trackEvent(
        "sos_op", mapOf(
            "passanger_id" to pid(),
            "order_id" to oid,
            "business_id" to SafetyJumper.bid,
            "city_id" to cityID(),
            "entrance" to channel,
        )
    )
}

fun traceSafetyOpen(oid: String, type: Int, channel: String,pid:String,cityID:String) {
    Omega.trackEvent(
        "sos_op", mapOf(
            "passanger_id" to pid,
            "order_id" to oid,
            "business_id" to SafetyJumper.bid,
            "city_id" to cityID,
            "entrance" to channel,
        )
    )
}
