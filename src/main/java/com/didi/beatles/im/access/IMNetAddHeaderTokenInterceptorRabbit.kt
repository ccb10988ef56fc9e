/*
 * Adds a token header to outgoing OkHttp requests whose URL contains one of a few fixed path
 * fragments. A remote toggle, read at construction and again on each toggle change, can switch
 * this off; every other request passes through unchanged.
 */
package com.didi.beatles.im.access

import com.didi.beatles.im.IMCommonApolloUtils
import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.utils.IMLog
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener
import com.didichuxing.foundation.spi.annotation.ServiceProvider

import okhttp3.Interceptor
import okhttp3.Response

@ServiceProvider(Interceptor::class)
class IMNetAddHeaderTokenInterceptorRabbit : Interceptor {
    // add token header is enable
    private var enable: Boolean = true

    private val stateChangeListener = object : OnToggleStateChangeListener {
        override fun onStateChanged() {
            updateApollo()
        }
    }

    private var needUrlList: MutableList<String>? = null

    init {
        updateApollo()
        Apollo.addToggleStateChangeListener(stateChangeListener)
        needUrlList = mutableListOf("/gift/obtain_token/resource/im_voice_ns/", "/gift/static/imvoice/", "/gift/static/imimage/",)
    }

    /**
     * Only ever turns the flag off, so once disabled it stays false for this instance even if the
     * toggle later flips back.
     */
    private fun updateApollo() {
        if (IMCommonApolloUtils.disableHeaderToken()) {
            enable = false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (enable) {
            val urlStr = chain.request().url().toString()
            if (urlStr.isNotEmpty() && needUrlList != null) {
                // Uses a substring match, so a URL like .../gift/static/imimage/a.png matches, and
                // the first matching fragment ends the loop.
                for (needUrl in needUrlList!!) {
                    if (urlStr.contains(needUrl)) {
                        IMLog.d("IMNetAddHeaderTokenInterceptor url=$urlStr")
                        val builder = chain.request().newBuilder()
                        // Removing first leaves exactly one token header, replacing any header the
                        // caller set.
                        builder.removeHeader("token")
                        builder.addHeader("token", IMCommonContextInfoHelper.getToken())
                        return chain.proceed(builder.build())
                    }
                }
            }
        }
        return chain.proceed(chain.request())
    }
}
