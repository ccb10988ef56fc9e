package com.didi.express.pulsar.offline

import android.app.Application
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.utils.PSLog
import com.didichuxing.pkg.download.config.PkgDownloadProvider
import com.didichuxing.pkg.download.http.IHttpAdapter
import com.didichuxing.pkg.download.log.Logger
import com.didichuxing.security.safecollector.WsgSecInfo

/**
 * What the app hands the offline web-package SDK: its context, the signed-in user, the city, a
 * logger and the package server's host (setting `offline.pkg.host`; unset, the SDK picks its own).
 * The SDK's own http adapter serves.
 */
class PulsarPkgDownloadProvider : PkgDownloadProvider {
    override fun getApplication(): Application = PulsarContext.getApplicationContext() as Application

    override fun getUserId(): String? = LoginProxy.getInstance().uid3

    override fun getToken(): String? = LoginProxy.getInstance().token4

    override fun getCityId(): String = PSLocationService.getInstance().getCityId().toString()

    override fun getAppKey(): String = "freight_express_pulsar_android"

    override fun getLogger(): Logger = Logger { msg, e -> PSLog.logTaggedMessage(TAG, if (e == null) msg else "$msg $e") }

    override fun getHttpAdapter(): IHttpAdapter? = null

    override fun getVersionCode(): Int = WsgSecInfo.versionCode()

    override fun getHost(): String? = System.getProperty("offline.pkg.host")

    companion object {
        const val TAG = "PulsarOfflinePkg"
    }
}
