package com.sdk.od.utils

import com.didichuxing.apollo.sdk.Apollo

/**
 * Stays 30 unless allow() on the toggle returns true, and 30 is also the fallback passed to getParam().
 */
fun getEffectiveDistance(): Int {
    val entranceStartPointEffectiveDistance = Apollo.getToggle("android_startpoint_effective_distance")
    var effectiveDistance = 30
    if (entranceStartPointEffectiveDistance.allow()) {
        effectiveDistance = entranceStartPointEffectiveDistance.getExperiment().getParam("effective_distance", 30)
    }
    return effectiveDistance
}
