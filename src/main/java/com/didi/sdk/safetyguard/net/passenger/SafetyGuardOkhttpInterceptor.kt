/*
 * Adds a "token" header from SafetyGuardCore and a "User-Agent-Guard" header from SgUtil.getUA()
 * to each request through this interceptor. It then proceeds down the chain and returns the
 * response unchanged.
 */
package com.didi.sdk.safetyguard.net.passenger

import com.didi.sdk.safetyguard.business.SafetyGuardCore
import com.didi.sdk.safetyguard.util.SgUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SafetyGuardOkhttpInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = SafetyGuardCore.getInstance().token
        // addHeader appends rather than replaces, so a request that already carries these headers
        // ends up with both values.
        var newTokenRequest = chain.request().newBuilder()
            .addHeader("token", token)
            .addHeader("User-Agent-Guard", SgUtil.getUA())
            .build()
        val response = chain.proceed(newTokenRequest)
        return response
    }
}
