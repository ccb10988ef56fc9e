package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.log.FusionLog

/**
 * Lets the offline interceptor, then the business interceptors, answer a page's request; the
 * first answer wins and counts as a hit. Requests none of them answer go on down the chain (to
 * the network).
 */
internal class ResourceInterceptItem(
    private val settingSupervisor: FusionSettingSupervisor,
    private val runtimeInfo: FusionRuntimeInfo
) : FunctionItem() {

    override fun shouldInterceptRequest(view: IWebView?, request: IWebResourceRequest?): IWebResourceResponse? {
        val url = request?.url?.toString()
        if (url != null) {
            // The offline interceptor is asked for URLs a downloaded package covers; the business
            // interceptors for URLs the resource setting lets the container serve.
            val interceptors = (if (settingSupervisor.isOfflineUrl(url)) listOfNotNull(settingSupervisor.getOfflineInterceptor()) else emptyList()) +
                    (if (settingSupervisor.shouldInterceptResource(view, url)) settingSupervisor.getInterceptors() else emptyList())
            for (interceptor in interceptors) {
                val response = interceptor.shouldInterceptRequest(view, request)
                if (response != null) {
                    runtimeInfo.hitCount.incrementAndGet()
                    FusionLog.logWithTag("ResourceInterceptItem", "served locally: $url")
                    return response
                }
            }
        }
        return super.shouldInterceptRequest(view, request)
    }
}
