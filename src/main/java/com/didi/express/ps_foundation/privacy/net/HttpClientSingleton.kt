/*
 * Lazily obtains one shared OkHttpClient from DidiNetworkServiceManager on first use, for
 * PrivacyService requests.
 */
package com.didi.express.ps_foundation.privacy.net

import com.didi.dimina.container.secondparty.http.DidiNetworkServiceManager
import okhttp3.OkHttpClient

object HttpClientSingleton {
    val client: OkHttpClient by lazy {
        DidiNetworkServiceManager.getOkHttpClient()
    }
}
