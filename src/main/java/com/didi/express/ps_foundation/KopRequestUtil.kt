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
 * One KopHttpManager is built on the first call from baseUrl.
 */
object KopRequestUtil {

    /** The gateway address; a setting, pointing at this machine unless changed before the first call. */
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8080/gateway"

    private var manager: KopHttpManager? = null

    @Synchronized
    private fun manager(): KopHttpManager {
        return manager ?: KopHttpManager(
            PulsarContext.getAppContext(),
            KopHttpConfig.Builder()
                .setBaseUrl(baseUrl)
                .setAppId(PrivacyConstant.PRODUCT_APP_ID)
                .setAppVersion(APPUtil.getVersionName(PulsarContext.getAppContext()))
                .build()
        ).also { manager = it }
    }

    @JvmStatic
    fun <N> post(params: Map<*, *>, api: String, listener: IHttpListener<N>, type: Type, tag: String) {
        manager().sendBody(params, api, listener, type, tag)
    }
}
