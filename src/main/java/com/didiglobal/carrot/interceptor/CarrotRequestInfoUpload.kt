/*
 * Interceptor that times each call and sends one tracking event with the host and path, the HTTP
 * status and the elapsed milliseconds.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.carrot.Carrot
import com.didiglobal.carrot.util.NetUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports each request's path, status and time.
 */
object CarrotRequestInfoUpload : Interceptor {
    @JvmStatic
    fun init() {
        LoaderInterceptorImpl.addInterceptor(this)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Timed around the rest of the chain, so the cost includes later interceptors and the
        // network.
        val start = System.currentTimeMillis()
        // If proceed throws, no event is sent and the exception passes on.
        val response = chain.proceed(chain.request())
        Carrot.omegaSender.trackEvent("tech_carrot_request_info", mapOf<String, Any>(
            "url" to NetUtil.getHostAndPath(chain.request().url().toString()),
            "code" to response.code(),
            "cost" to (System.currentTimeMillis() - start)))
        return response
    }
}
