/*
 * Builds performance-tracking objects: createTracker fills a TrackConfig with fixed business and
 * engine identity plus the caller's page and module details, and createPerformanceItem wraps one
 * timing value in milliseconds.
 */
package com.didi.drn.util

import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.PerformanceItem
import com.didi.crossplatform.track.model.TrackConfig

object TrackProvider {
    fun createTracker(
        pageUrl: String = "undefined",
        moduleName: String = "undefined",
        moduleVersion: String = "undefined",
    ): PTracker {
        val trackConfig = TrackConfig()
        trackConfig.bizName = "DRN-day-day-up"
        trackConfig.bizChannel = "DRN"
        trackConfig.bizVersion = "0.7403.200.21.2"
        trackConfig.engineName = "RN"
        trackConfig.engineVersion = "0.7403.200.21.2"
        // The page URL becomes the sub-channel, and any argument left out is the literal text
        // "undefined".
        trackConfig.subChannel = pageUrl
        trackConfig.moduleId = moduleName
        trackConfig.moduleVersion = moduleVersion
        return PTracker(trackConfig)
    }


    fun createPerformanceItem(category: String, name: String, timeCost: Long): PerformanceItem {
        val item = PerformanceItem()
        item.category = category
        item.name = name
        item.value = timeCost
        item.unit = "ms"
        return item
    }

}
