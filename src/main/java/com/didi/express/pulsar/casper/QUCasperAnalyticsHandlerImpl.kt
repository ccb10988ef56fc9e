/*
 * Adapts the Casper SDK's analytics and configuration protocol to the app. SDK messages and errors
 * go to PSLog with distinct prefixes. Typed toggle and parameter lookups are answered through
 * ApolloUtil. The app info record is built from the application context, the default locale and
 * device data.
 */
package com.didi.express.pulsar.casper

import com.didi.casper.core.base.protocol.CAAppInfo
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore
import com.didi.express.ps_foundation.webview.util.ContextUtils
import com.didi.payment.base.utils.ApolloUtil
import com.didichuxing.security.safecollector.WsgSecInfo

class QUCasperAnalyticsHandlerImpl : CACasperAnalyticsHandlerProtocol {
    override fun sampleEvent(eventId: String, map: Map<String, Any?>?, rate: Float) {}

    override fun logMessage(message: String?) {
        // The INFO and ERROR prefixes keep SDK messages apart from SDK errors in the shared PSLog
        // output.
        PSLog.logMessage("CACasper_SDK_INFO $message")
    }

    override fun reportError(throwable: Throwable?) {
        // Only the throwable's message is logged, not its stack trace. A null throwable, or one
        // without a message, logs the text "null" after the prefix.
        PSLog.logMessage("CACasper_SDK_ERROR ${throwable?.message}")
    }

    override fun event(eventId: String, map: Map<String, Any?>?) {}

    override fun boolWithName(toggleKey: String, key: String, defaultValue: Boolean): Boolean {
        // Booleans are stored as integer parameters. The default maps to 1 or 0, and any value
        // above zero reads as true. A configured 2 gives true, while 0 or -1 gives false.
        return ApolloUtil.getIntParam(toggleKey, key, if (defaultValue) 1 else 0) > 0
    }

    /**
     * The numeric lookups share one experiment-parameter read and convert its result to the
     * requested type.
     */
    override fun doubleWithName(toggleKey: String, key: String, defaultValue: Double): Double {
        return ApolloUtil.getApolloExperimentParam(toggleKey, key, defaultValue).toDouble()
    }

    override fun enabledWithName(toggleKey: String, defaultValue: Boolean): Boolean {
        // This checks only whether the toggle itself is allowed; no parameter key is involved.
        return ApolloUtil.isToggleAllowed(toggleKey, defaultValue)
    }

    override fun stringWithName(toggleKey: String, key: String, defaultValue: String?): String? {
        return ApolloUtil.getApolloExperimentParam(toggleKey, key, defaultValue)
    }

    override fun intWithName(toggleKey: String, key: String, defaultValue: Int): Int {
        return ApolloUtil.getApolloExperimentParam(toggleKey, key, defaultValue).toInt()
    }

    override fun floatWithName(toggleKey: String, key: String, defaultValue: Float): Float {
        return ApolloUtil.getApolloExperimentParam(toggleKey, key, defaultValue).toFloat()
    }

    override fun getAppInfo(): CAAppInfo {
        // Without a context neither version can be read, so a default CAAppInfo is returned.
        if (ContextUtils.getContext() == null) {
            return CAAppInfo()
        }
        val appVersion = WsgSecInfo.appVersionName(ContextUtils.getContext())
        val versionCode = WsgSecInfo.appVersionCode(ContextUtils.getContext())
        val language = MultiLocaleStore.getInstance().getDefaultLocale()
        // A missing version name becomes an empty string, so versionName is never null.
        val safeVersion = appVersion ?: ""
        // The device brand goes in the free-form extension map rather than in a field of its own.
        val extension = mapOf("brand" to WsgSecInfo.brand())
        return CAAppInfo(
            language = language!!,
            versionCode = versionCode,
            versionName = safeVersion,
            platform = 2,
            extension = extension
        )
    }

    /**
     * This follows the same read-and-convert pattern as the other numeric lookups, converting to
     * Long.
     */
    override fun longWithName(toggleKey: String, key: String, defaultValue: Long): Long {
        return ApolloUtil.getApolloExperimentParam(toggleKey, key, defaultValue).toLong()
    }
}
