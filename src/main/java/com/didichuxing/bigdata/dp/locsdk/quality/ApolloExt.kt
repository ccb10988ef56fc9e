/*
 * Returns one shared quality-inspection settings object, updating its open and push flags from the
 * remote toggle only when running is true.
 */
package com.didichuxing.bigdata.dp.locsdk.quality

import com.didichuxing.apollo.sdk.Apollo

@Volatile
private var cachedParams = QualityInspectionApolloParams(false, false)

@Synchronized
fun loadQualityParams(running: Boolean = false):QualityInspectionApolloParams{
    if (running){
        val toggle = Apollo.getToggle( "locsdk_quality_inspection_manager")
        if (toggle.allow()) {
            // Values above zero mean enabled; a missing parameter defaults to 0, which means off.
            val isOpen = toggle.getExperiment().getParam("is_open", 0) > 0
            val enablePush = toggle.getExperiment().getParam("is_enable_push_omega", 0) > 0
            cachedParams.setOpen(isOpen)
            cachedParams.setEnablePushOmega(enablePush)
        }
    }
    return cachedParams
}
