/*
 * Turns a factory-made web view into a configured one by applying fixed web settings and
 * installing the given clients. createWebView turns on contents debugging for debuggable apps,
 * calls configureSettings, then sets both clients. Both methods are open, so subclasses can change
 * creation or settings.
 */
package com.didi.onehybrid.business.assemble

import android.annotation.SuppressLint
import android.content.Context

import com.didi.onehybrid.api.IWebIndicator
import com.didi.onehybrid.api.core.IWebChromeClient
import com.didi.onehybrid.api.core.IWebSettings
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.core.IWebViewClient
import com.didi.onehybrid.api.factory.IWebViewFactory
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog

/**
 * WebView 初始化器
 *
 * 初始化 WebView 的默认设置
 */
open class WebViewInitializer(private val context: Context) {
    /**
     * 创建一个 IWebView
     */
    open fun createWebView(factory: IWebViewFactory,
                           webViewClient: IWebViewClient,
                           chromeClient: IWebChromeClient,
                           webIndicator: IWebIndicator)
            : IWebView {
        FusionLog.logMessage("WebViewInitializer init start ...")
        // The web view gets the context given to this initializer, which the assembler's default
        // is the activity.
        val webView = factory.createWebView(context)

        // 打开 debug 模式
        if (Util.isDebuggable(context.applicationContext)) {
            webView.setWebContentsDebugEnabled(true)
        }

        // 替换默认设置
        configureSettings(webView.getWebSettings())

        // 注册默认的 WebViewClient 和 WebChromeClient
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(chromeClient)

        return webView
    }

    /**
     * 配置 WebSettings
     */
    @SuppressLint("SetJavaScriptEnabled")
    open fun configureSettings(webSettings: IWebSettings) {
        FusionLog.logMessage("WebViewInitializer toSettings")

        // PluginState.ON
        webSettings.setPluginState(IWebSettings.PluginState.ON)
        // 设置是否支持变焦
        webSettings.setBuiltInZoomControls(true)
        // 设置是否启用数据库API
        webSettings.setDatabaseEnabled(false)
        // setJavaScriptEnabled 打开是一个很危险的操作(鉴于安全性的考虑)
        webSettings.setJavaScriptEnabled(true)

        // Media needs a user gesture to play, and UI access is turned off.
        webSettings.setMediaPlaybackRequiresUserGesture(true)
        webSettings.setLightTouchEnabled(false)
        webSettings.setFixedFontFamily("UTF-8")

        webSettings.setCssEnabled(true)
        webSettings.setMinimumLogicalFontSize(-1)
        webSettings.setAllowUiAccess(false)

        // 重置默认缩放级别为0
        webSettings.setSavedZoomLevel(0)
    }
}
