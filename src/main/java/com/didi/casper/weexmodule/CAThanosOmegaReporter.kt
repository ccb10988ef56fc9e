/*
 * Sends timing indicators to a PTracker: elapsed interaction time, plus bundle download, bundle
 * unzip and config update indicators. Every call builds a new TrackConfig and PTracker, so calls
 * share no state and need no set order. Most calls set only the engine name and version.
 * reportInteractionTime also fills the channel, business and module fields and uses the card title
 * as the module id.
 */
package com.didi.casper.weexmodule

import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didi.crossplatform.track.model.PerformanceItem
import com.didi.crossplatform.track.model.TrackConfig

/**
 * Builds a tracker that carries only the engine name and version; reportUpdateConfig and
 * finishUpdateConfig repeat these same two settings inline.
 */
private fun createTracker(): PTracker {
    val casper = TrackConfig().apply {
        engineVersion = "2.2.5.9"
        engineName = "Thanos"
    }
    return PTracker(casper)
}

internal class CAThanosOmegaReporter {

    companion object {

        /**
         * The duration is wall-clock time since startTime, so startTime 1000 and a current time of
         * 1450 report 450 ms under the interaction-time indicator.
         */
        fun reportInteractionTime(startTime: Long, title: String?) {
            // A null or empty title returns before any tracker is built, so nothing is reported.
            if (title.isNullOrEmpty()) return
            val duration = System.currentTimeMillis() - startTime
            val casper = TrackConfig().apply {
                engineVersion = "2.2.5.9"
                engineName = "Thanos"
                subChannel = "Casper"
                bizChannel = "Casper"
                moduleVersion = "1.0.0"
                bizName = "Casper"
                bizVersion = "1.0.0"
                moduleId = title
            }
            val tracker = PTracker(casper)
            tracker.trackPerformance(PerformanceItem.CommonIndicator.INTERACTION_TIME, duration)
        }

        /**
         * A null videoUrl is sent as an empty string, and start is passed to trackEnd unchanged;
         * the unzip and config-update reporters below follow the same pattern.
         */
        fun reportDownloadBundle(start: Boolean = false, videoUrl: String?) {
            createTracker().trackEnd(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, start, videoUrl ?: "")
        }

        fun finishDownloadBundle() {
            createTracker().trackStart(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE)
        }

        fun reportUnzipBundle(start: Boolean = false, videoUrl: String?) {
            createTracker().trackEnd(EngineItem.CommonIndicator.UNZIP_BUNDLE, start, videoUrl ?: "")
        }

        fun finishUnzipBundle() {
            createTracker().trackStart(EngineItem.CommonIndicator.UNZIP_BUNDLE)
        }

        fun reportUpdateConfig(start: Boolean = false, videoUrl: String?) {
            val casper = TrackConfig().apply {
                engineVersion = "2.2.5.9"
                engineName = "Thanos"
            }
            val tracker = PTracker(casper)
            tracker.trackEnd(EngineItem.CommonIndicator.UPDATE_CONFIG, start, videoUrl ?: "")
        }

        fun finishUpdateConfig() {
            val casper = TrackConfig().apply {
                engineVersion = "2.2.5.9"
                engineName = "Thanos"
            }
            val tracker = PTracker(casper)
            tracker.trackStart(EngineItem.CommonIndicator.UPDATE_CONFIG)
        }
    }

}
