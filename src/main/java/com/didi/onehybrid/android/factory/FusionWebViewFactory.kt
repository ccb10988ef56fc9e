/*
 * Supplies IWebView instances, preferring one taken from FusionWebViewPool and otherwise building
 * a new FusionBaseWebView around a MutableContextWrapper of the caller's context.
 */
package com.didi.onehybrid.android.factory

import android.content.Context
import android.content.MutableContextWrapper
import com.didi.onehybrid.android.core.FusionBaseWebView
import com.didi.onehybrid.android.webpool.FusionWebViewPool
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.factory.IWebViewFactory
import com.didi.onehybrid.util.log.FusionLog

open class FusionWebViewFactory : IWebViewFactory {

    private val logTag = "FusionWebViewFactory"

    override fun createWebView(context: Context): IWebView {
        // A pooled view has its wrapper's base context swapped to the caller's context, which is
        // why newly built views are wrapped in a MutableContextWrapper too.
        var webView = FusionWebViewPool.acquire()
        (webView?.view?.context as? MutableContextWrapper)?.apply {
            baseContext = context
        }
        FusionLog.logWithTag(logTag, "web pool is hit ${webView != null}")
        return webView ?: FusionBaseWebView(MutableContextWrapper(context))
    }


}
