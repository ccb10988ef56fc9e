package com.didi.express.ps_foundation

import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant
import com.didi.express.ps_foundation.utils.APPUtil
import com.didi.ph.foundation.http.config.KopHttpConfig
import com.didi.ph.foundation.http.manager.KopHttpManager
import com.didichuxing.kop.listener.IHttpListener
import java.lang.reflect.Type

/**
 * Sends the app's KOP gateway calls: the params map is the request body, tag the api version.
 * One KopHttpManager is built from baseUrl, again when the setting changes.
 */
object KopRequestUtil {

    /** The gateway address: the setting pulsar.kop.baseUrl, this machine unless set. */
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("pulsar.kop.baseUrl", "http://127.0.0.1:8080/gateway")

    private var manager: KopHttpManager? = null
    private var managerUrl: String? = null

    @Synchronized
    private fun manager(): KopHttpManager {
        val url = baseUrl
        manager?.takeIf { managerUrl == url }?.let { return it }
        return KopHttpManager(
            PulsarContext.getAppContext(),
            KopHttpConfig.Builder()
                .setBaseUrl(url)
                .setAppId(PrivacyConstant.PRODUCT_APP_ID)
                .setAppVersion(APPUtil.getVersionName(PulsarContext.getAppContext()))
                .build()
        ).also {
            manager = it
            managerUrl = url
        }
    }

    @JvmStatic
    fun <N> post(params: Map<*, *>, api: String, listener: IHttpListener<N>, type: Type, tag: String) {
        manager().sendBody(params, api, listener, type, tag)
    }
}
