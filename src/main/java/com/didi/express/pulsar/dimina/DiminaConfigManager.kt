/*
 * Builds a route configuration for the container from a URL. It starts from a fixed default app ID
 * and business ID, and copies each parsed query parameter into the extra options. It URL-decodes a
 * _entryPath parameter into the entry path. The result is logged and sent as a tracking event
 * before it is returned.
 */
package com.didi.express.pulsar.dimina

import android.text.TextUtils
import com.didi.dimina.container.secondparty.route.RouteConfig
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.HttpParseUtils
import com.didi.express.ps_foundation.utils.PSLog
import java.net.URLDecoder

class DiminaConfigManager {
    companion object {

        fun buildConfig(url: String): RouteConfig {
            val routeConfig = buildDefaultConfig()

            val params = HttpParseUtils.parseQuery(url)
            if (!params.isEmpty()) {
                for ((key, value) in params) {
                    PSLog.logTaggedMessage("DiminaConfigManager", "添加的额外参数是: $key" + "\t: " + value)
                    routeConfig.addExtraOptions("" + key, value)
                    // _entryPath is kept as an extra option and also set as the entry path; with
                    // no such parameter the entry path stays as the builder left it.
                    if (TextUtils.equals("_entryPath", "" + key)) {
                        PSLog.logTaggedMessage(
                            "DiminaConfigManager",
                            "额外添加entryPath, " + key + "\t" + value
                        )
                        routeConfig.entryPath = URLDecoder.decode("" + value)
                    }
                }
            }
            PSLog.logTaggedMessage(
                "DiminaConfigManager",
                "startDiminaForNotFirst(),非首次启动Dimina, 参数:$routeConfig"
            )
            PSRaven.trackEventMessage(
                "DiminaContainerActivity_startDiminaForNotFirst",
                routeConfig.toString()
            )
            return routeConfig
        }

        /**
         * Each config built here starts from these two fixed identifiers.
         */
        fun buildDefaultConfig(): RouteConfig {
            return RouteConfig.Builder()
                .appId("dd8a9edfa385c38808")
                .businessId("freight")
                .build()
        }
    }
}
