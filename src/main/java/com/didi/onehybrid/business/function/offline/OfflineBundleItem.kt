/*
 * Logs the url of each resource request that the WebView offers for interception, then returns
 * whatever FunctionItem's default shouldInterceptRequest gives, without serving any content
 * itself.
 */
package com.didi.onehybrid.business.function.offline

import android.os.Build

import androidx.annotation.RequiresApi

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.log.FusionLog

/**
 * 离线包管理, 为webView提供模版接口
 */

class OfflineBundleItem constructor(private val context: FusionSettingSupervisor,
                                    private val fusionRuntimeInfo: FusionRuntimeInfo): FunctionItem() {

    private val TAG = "OfflineBundleItem"
    private val mimeType = "text/html"

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: IWebView?, request: IWebResourceRequest?): IWebResourceResponse? {
        FusionLog.logWithTag(TAG, "shouldInterceptRequest enter ... ,url is ${request?.url?.toString()}")

        return super.shouldInterceptRequest(view, request)
    }
}
