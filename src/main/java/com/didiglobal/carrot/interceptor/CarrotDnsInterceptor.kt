package com.didiglobal.carrot.interceptor

import com.didiglobal.carrot.util.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs which host each request resolves through the http-dns.
 */
class CarrotDnsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        Logger.d("CarrotDns", "request host " + chain.request().url().host())
        return chain.proceed(chain.request())
    }
}
