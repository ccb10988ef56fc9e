/*
 * An OkHttp interceptor that switches requests for the hosts listed in the "carrot_http2https"
 * Apollo toggle to https before passing them down the chain. init() registers it with
 * LoaderInterceptorImpl. The host list is read again on every request, so a toggle change applies
 * to the next call, and a closed toggle lets every request through unchanged.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.carrot.util.NetUtil
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Moves the listed hosts from http to https. The hosts come from the "carrot_http2https" toggle ("hosts", comma separated).
 */
object CarrotHttp2Https : Interceptor {
    @JvmStatic
    fun init() {
        LoaderInterceptorImpl.addInterceptor(this)
    }

    /**
     * The "hosts" param is split on commas, trimmed and stripped of blanks, so "a.com, ,b.com"
     * gives [a.com, b.com], and an empty param gives an empty list.
     */
    private fun hosts(): List<String> {
        val toggle = Apollo.getToggle("carrot_http2https")
        if (!toggle.allow()) return emptyList()
        val hosts = toggle.getExperiment().getParam("hosts", "") as String
        return hosts.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An exact host match is needed, so each subdomain has to be listed on its own.
        if (request.url().host() !in hosts()) return chain.proceed(request)
        // If the converted URL fails to parse, the original request is sent as it is.
        val url = HttpUrl.parse(NetUtil.toHttps(request.url().toString())) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
