/*
 * An OkHttp interceptor that switches requests for the hosts in the "carrot_https2http" Apollo
 * toggle from https to http. init() adds it to LoaderInterceptorImpl. Each request reads the
 * toggle again, so an update takes effect on the next call, and a disallowed toggle gives an empty
 * list, so nothing is rewritten.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.carrot.util.NetUtil
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Moves the listed hosts from https to http. The hosts come from the "carrot_https2http" toggle ("hosts", comma separated).
 */
object CarrotHttps2Http : Interceptor {
    @JvmStatic
    fun init() {
        LoaderInterceptorImpl.addInterceptor(this)
    }

    /**
     * Comma-separated entries are trimmed and blank ones dropped, so " x.com,," yields [x.com];
     * the default "" yields no hosts.
     */
    private fun hosts(): List<String> {
        val toggle = Apollo.getToggle("carrot_https2http")
        if (!toggle.allow()) return emptyList()
        val hosts = toggle.getExperiment().getParam("hosts", "") as String
        return hosts.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only whole host names match; "api.x.com" is untouched when only "x.com" is listed.
        if (request.url().host() !in hosts()) return chain.proceed(request)
        // An unparsable result keeps the request unchanged rather than failing the call.
        val url = HttpUrl.parse(NetUtil.toHttp(request.url().toString())) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
