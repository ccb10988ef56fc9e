/*
 * Creates PTracker instances and sends start and end events through them for offline package
 * downloads. createTracker sets a fixed engine name and version plus optional ids, reportEvent
 * calls trackStart, and reportError calls trackEnd on that tracker. Each report attaches the xenv
 * value read from DownloadMgr.pkgConfig at call time.
 */
package com.didichuxing.pkg.download.report

import android.text.TextUtils
import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didi.crossplatform.track.model.TrackConfig
import com.didichuxing.pkg.download.core.DownloadMgr
import java.util.HashMap

internal object TrackReporter {

    fun buildParams(pkgType: String?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        if (!TextUtils.isEmpty(pkgType)) {
            // TextUtils.isEmpty is true for null, so pkgType is non-null here; a null or empty
            // type adds no key.
            params["o_pkgtype"] = pkgType!!
        }
        params["o_xenv"] = DownloadMgr.pkgConfig.xenv
        return params
    }

    fun createTracker(
            bizId: String? = null,
            scene: String? = null,
            subChannel: String? = null
    ): PTracker {
        val config = TrackConfig()
        config.engineName = "Offline"
        config.engineVersion = "1.8.0"

        // A null or empty argument leaves that config field at its default.
        if (!TextUtils.isEmpty(bizId)) {
            config.moduleId = bizId
        }
        if (!TextUtils.isEmpty(scene)) {
            config.moduleVersion = scene
        }
        if (!TextUtils.isEmpty(subChannel)) {
            config.subChannel = subChannel
        }
        return PTracker(config)
    }

    fun reportError(
            track: PTracker,
            indicator: EngineItem.CommonIndicator,
            success: Boolean,
            errorMsg: String = "",
            errorCode: Int = 0
    ) {
        val params = HashMap<String, Any>()
        params["o_xenv"] = DownloadMgr.pkgConfig.xenv
        // When callers pass only the outcome, the defaults send an empty message and code 0.
        track.trackEnd(indicator, success, errorMsg, errorCode, params)
    }

    fun reportEvent(
            track: PTracker,
            indicator: EngineItem.CommonIndicator
    ) {
        val params = HashMap<String, Any>()
        params["o_xenv"] = DownloadMgr.pkgConfig.xenv
        // Only xenv is attached here; the package type from buildParams is not added.
        track.trackStart(indicator, params)
    }
}
