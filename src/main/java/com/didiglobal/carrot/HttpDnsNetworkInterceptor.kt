/*
 * Interceptor that stamps each request passing through it with uid and cityid query parameters.
 */
package com.didiglobal.carrot

import android.content.Context
import com.didiglobal.carrot.dns.DnsInput
import com.didiglobal.rabbit.bridge.CityIdGetter
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the http-dns server the user and city each lookup is for.
 */
class HttpDnsNetworkInterceptor(
    private val cityIdGetter: CityIdGetter,
    private val dnsInput: DnsInput,
    private val appContext: Context
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // setQueryParameter replaces existing values rather than adding a second copy. The city id
        // is read for each request, while uid comes from DnsInput.
        val url = chain.request().url().newBuilder()
            .setQueryParameter("uid", dnsInput.uid)
            .setQueryParameter("cityid", cityIdGetter.getCityId().toString())
            .build()
        // Only the URL changes; the method, headers and body are carried over.
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
