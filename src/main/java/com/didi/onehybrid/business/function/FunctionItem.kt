/*
 * Forms a chain of responsibility for WebView client and chrome callbacks: each node holds a link
 * to the next and, unless a subclass overrides a method, passes the call straight on with the same
 * arguments. An override decides the order. It can act before or after calling super, or return
 * without calling super, which stops the call from reaching later nodes. The chain is built by
 * linking nodes through next or setNextItem before callbacks arrive.
 */
package com.didi.onehybrid.business.function

import android.graphics.Bitmap
import android.net.Uri
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IConsoleMessage
import com.didi.onehybrid.api.wrapper.IFileChooserParams
import com.didi.onehybrid.api.wrapper.IJsPromptResult
import com.didi.onehybrid.api.wrapper.IJsResult
import com.didi.onehybrid.api.wrapper.IRenderProcessGoneDetail
import com.didi.onehybrid.api.wrapper.IValueCallback
import com.didi.onehybrid.api.wrapper.IWebResourceError
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse

/**
 * 功能说明：链上的节点，默认把每个回调交给下一个节点处理
 */
abstract class FunctionItem {
    private val tag = "FunctionItem"
    /**
     * Null marks the end of the chain. There, callbacks with no result do nothing, Boolean ones
     * give false, and the interceptors give null.
     */
    var next: FunctionItem? = null

    /**
     * Replaces any earlier link, so the old successor and everything behind it leave this chain.
     * Links must not lead back to this node, or every callback would recurse without end.
     */
    fun setNextItem(next: FunctionItem) {
        this.next = next
    }

    /**
     * 动态拦截webviewClient.shouldInterceptRequest事件
     */
    open fun shouldInterceptRequest(view: IWebView?, request: IWebResourceRequest?): IWebResourceResponse? {
        // A null result means no node in the chain supplied a response for the request.
        return next?.shouldInterceptRequest(view, request)
    }


    /**
     * 动态拦截webviewClient.shouldInterceptRequest事件
     */
    open fun shouldInterceptUrlRequest(view: IWebView?, url: String?): IWebResourceResponse? {
        return next?.shouldInterceptUrlRequest(view, url)
    }

    open fun shouldOverrideRequest(view: IWebView?, request: IWebResourceRequest): Boolean {
        // A node that returns true ends the walk. The false default means no node claimed the
        // navigation.
        return next?.shouldOverrideRequest(view, request) ?: false
    }


    open fun shouldOverrideUrl(view: IWebView?, url: String?): Boolean {
        return next?.shouldOverrideUrl(view, url) ?: false
    }


    open fun onShowFileChooser(
        view: IWebView?,
        callback: IValueCallback<Array<Uri>>?,
        fileChooserParams: IFileChooserParams?
    ): Boolean {
        // The callback is only handed along and never invoked here. A node that returns true takes
        // on answering it.
        return next?.onShowFileChooser(view, callback, fileChooserParams) ?: false
    }


    /**
     * With no result to report, the end of the chain drops the upload callback without invoking
     * it.
     */
    open fun openFileChooser(uploadFile: IValueCallback<Uri>, acceptType: String?, capture: String?) {
        next?.openFileChooser(uploadFile, acceptType, capture)
    }


    open fun onPageStarted(view: IWebView?, url: String?, favicon: Bitmap?) {
        // Purely a notification, so every node sees it only if each node before it calls super.
        next?.onPageStarted(view, url, favicon)
    }

    /**
     * 网页加载完成
     */
    open fun onPageFinished(view: IWebView?, url: String?) {
        next?.onPageFinished(view, url)
    }


    open fun onProgressChanged(view: IWebView?, newProgress: Int) {
        next?.onProgressChanged(view, newProgress)
    }


    /**
     * 网页加载接收到错误信息
     */
    open fun onReceivedError(view: IWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        next?.onReceivedError(view, errorCode, description, failingUrl)
    }


    open fun onReceivedRequestError(view: IWebView?, request: IWebResourceRequest, error: IWebResourceError) {
        next?.onReceivedRequestError(view, request, error)
    }


    open fun onReceivedHttpError(view: IWebView?, request: IWebResourceRequest, errorResponse: IWebResourceResponse) {
        next?.onReceivedHttpError(view, request, errorResponse)
    }


    open fun onLoadResource(mWebView: IWebView?, url: String?) {
        next?.onLoadResource(mWebView, url)
    }


    /**
     * gets the web page title
     * 获得网页标题
     */
    open fun onReceivedTitle(view: IWebView?, title: String?) {
        next?.onReceivedTitle(view, title)
    }

    /**
     * js尝试alert
     */
    open fun onJsAlert(view: IWebView?, url: String?, message: String?, result: IJsResult): Boolean {
        // A node that returns true without calling super keeps the dialog from later nodes.
        return next?.onJsAlert(view, url, message, result) ?: false
    }


    open fun onJsConfirm(view: IWebView?, url: String?, message: String?, result: IJsResult): Boolean {
        return next?.onJsConfirm(view, url, message, result) ?: false
    }

    open fun onJsPrompt(
        view: IWebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: IJsPromptResult
    ): Boolean {
        // Like the other JS dialogs, the end-of-chain default here is false, so the prompt is
        // left to the WebView's default handling.
        return next?.onJsPrompt(view, url, message, defaultValue, result) ?: false
    }


    open fun onConsoleMessage(consoleMessage: IConsoleMessage?): Boolean {
        // False at the chain end means no node consumed the console message.
        return next?.onConsoleMessage(consoleMessage) ?: false
    }

    open fun onRenderProcessGone(view: IWebView?, detail: IRenderProcessGoneDetail): Boolean {
        // The end-of-chain default is false, so a node must return true itself to claim the gone
        // render process.
        return next?.onRenderProcessGone(view, detail) ?: false
    }
}
