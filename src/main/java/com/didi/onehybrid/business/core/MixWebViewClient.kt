/*
 * Connects the IWebViewClient callbacks to an optional FunctionItem and logs each one through
 * FusionLog. Resource interception and navigation overriding run in two stages: the request-object
 * hook asks the FunctionItem first, then falls back to the URL-string hook, which asks the
 * FunctionItem again through a different method. Page lifecycle, resource-load and error events
 * are passed on, while client certificate, HTTP auth and SSL prompts are cancelled and
 * safe-browsing hits are sent back to safety. attachFunctionItem stores the item and sets
 * headerSet; until then every forwarding call yields null, false or no action.
 */
package com.didi.onehybrid.business.core

import android.graphics.Bitmap
import android.os.Message
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.core.IWebViewClient
import com.didi.onehybrid.api.wrapper.IClientCertRequest
import com.didi.onehybrid.api.wrapper.IHttpAuthHandler
import com.didi.onehybrid.api.wrapper.IRenderProcessGoneDetail
import com.didi.onehybrid.api.wrapper.ISafeBrowsingResponse
import com.didi.onehybrid.api.wrapper.ISslError
import com.didi.onehybrid.api.wrapper.ISslErrorHandler
import com.didi.onehybrid.api.wrapper.IWebResourceError
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.util.log.FusionLog

open class MixWebViewClient : IWebViewClient {

    private val logTag = "MixWebViewClient"

    /**
     * Becomes true on the first attachFunctionItem and is never reset in this class; it is public,
     * so callers can check whether an item has been attached.
     */
    var headerSet = false

    /**
     * Null until attachFunctionItem runs; every use goes through ?., so callbacks that arrive
     * earlier fall back to null, false or no action.
     */
    private var functionItem: FunctionItem? = null

    override fun shouldInterceptRequest(
        view: IWebView?,
        request: IWebResourceRequest?
    ): IWebResourceResponse? {

        // Wall-clock timestamps around the FunctionItem call; their difference is logged as the
        // cost, for example 1200 and 1203 log "cost time is 3".
        val time = System.currentTimeMillis()
        val resourceResponse = functionItem?.shouldInterceptRequest(view, request)
        val time2 = System.currentTimeMillis()
        FusionLog.logWithTag(
            logTag,
            "shouldInterceptRequest() called with: resource cache is $resourceResponse, cost time is ${time2-time} request = ${request?.url?.toString()}"
        )
        // A non-null response from the request-based hook wins; otherwise the URL-only path is
        // tried, and a null request reaches it as a null url.
        return if (resourceResponse != null) {
            resourceResponse
        } else {
            interceptUrlRequest(view, request?.url?.toString())
        }

    }

    override fun shouldOverrideRequest(view: IWebView?, request: IWebResourceRequest): Boolean {

        // A missing FunctionItem counts as not handled.
        var response = functionItem?.shouldOverrideRequest(view, request) ?: false
        FusionLog.logWithTag(
            logTag,
            "shouldOverrideUrlLoading(request) called with: view = $view,response is $response , url = ${request.url}"
        )
        // 外部函数未处理则调用函数内特性处理
        if (!response) {
            // The request Uri becomes a string through the template; because the call goes through
            // the open shouldOverrideUrlLoading, a subclass override of that method also takes
            // effect on this route.
            response = shouldOverrideUrlLoading(view, url = "${request.url}")
        }
        return response
    }

    override fun shouldOverrideKeyEvent(view: IWebView?, event: android.view.KeyEvent?): Boolean {

        FusionLog.logWithTag(logTag, "shouldOverrideKeyEvent() called with: view = $view, event = $event")
        // Returns false, so no key event is consumed here.
        return false
    }


    override fun shouldOverrideUrlLoading(view: IWebView?, url: String?): Boolean {
        // Returns only the FunctionItem's verdict, or false when none is attached.
        val hasResponse = functionItem?.shouldOverrideUrl(view, url) ?: false
        FusionLog.logWithTag(
            logTag,
            "shouldOverrideUrlLoading(url) called with: view = $view,response is $hasResponse , url = $url"
        )
        return hasResponse
    }

    override fun onReceivedLoginRequest(
        webView: IWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {

        FusionLog.logWithTag(
            logTag,
            "onReceivedLoginRequest() called with: view = $webView, realm = $realm, account = $account, args = $args"
        )


    }

    override fun onFormResubmit(webView: IWebView?, dontResend: Message?, resend: Message?) {
        // Only dontResend is sent; resend is never dispatched, so the same message is used on every call.
        dontResend?.sendToTarget()
        FusionLog.logWithTag(
            logTag,
            "onFormResubmission() called with: view = $webView, dontResend = $dontResend, resend = $resend"
        )
    }

    override fun onLoadResource(webView: IWebView?, url: String?) {
        FusionLog.logWithTag(logTag, "onLoadResource() called with: view = $webView, url = $url")
        // Named arguments pass the view and url to the FunctionItem's onLoadResource.
        functionItem?.onLoadResource(mWebView = webView, url = url)
    }

    override fun onPageFinished(webView: IWebView?, url: String?) {
        FusionLog.logWithTag(
            logTag,
            "onPageFinished() called with: view = $webView, url = $url"
        )
        // The FunctionItem sees page finish after the log line; with none attached only the log is
        // written.
        functionItem?.onPageFinished(view = webView, url = url)
    }

    override fun onPageStarted(
        webView: IWebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        FusionLog.logWithTag(
            logTag,
            "onPageStarted() called with: view = $webView, url = $url, favicon = $favicon"
        )

        functionItem?.onPageStarted(view = webView, url = url, favicon = favicon)
    }

    override fun onPageCommitVisible(webView: IWebView?, url: String?) {
        FusionLog.logWithTag(logTag, "onPageCommitVisible() called with: view = $webView, url = $url")
    }

    override fun onReceivedClientCertRequest(
        view: IWebView?,
        request: IClientCertRequest
    ) {
        // Cancelled before logging, so this client never offers a client certificate.
        request.cancel()
        FusionLog.logWithTag(
            logTag,
            "onReceivedClientCertRequest() called with: view = $view, request = $request"
        )
    }

    override fun onReceivedHttpAuthRequest(
        view: IWebView?,
        handler: IHttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        // Authentication is always cancelled before logging, and no credentials are supplied from
        // here.
        handler.cancel()

        FusionLog.logWithTag(
            logTag,
            "onReceivedHttpAuthRequest() called with: view = $view, handler = $handler, host = $host, realm = $realm"
        )

    }

    override fun onReceivedSslError(
        view: IWebView?,
        handler: ISslErrorHandler,
        error: ISslError
    ) {
        // Every SSL error cancels the load without consulting the FunctionItem, so proceeding
        // would need a subclass override.
        handler.cancel()
        FusionLog.logWithTag(
            logTag,
            "onReceivedSslError() called with: view = $view, handler = $handler, error = $error"
        )

    }

    override fun onWebResourceResponse(
        view: IWebView?,
        request: IWebResourceRequest,
        errorResponse: IWebResourceResponse
    ) {

        FusionLog.logWithTag(
            logTag,
            "onReceivedHttpError() called with: view = $view, request = ${request.url}, errorResponse = $errorResponse"
        )
        // Passed to the FunctionItem's onReceivedHttpError; the log shows only the request URL,
        // not the response body.
        functionItem?.onReceivedHttpError(view, request = request, errorResponse = errorResponse)
    }




    override fun onRenderProcessGone(
        view: IWebView?,
        detail: IRenderProcessGoneDetail
    ): Boolean {

        FusionLog.logWithTag(
            logTag,
            "onRenderProcessGone() called with: view = $view, detail = ${detail.didCrash()}"
        )
        // Returning false reports the loss of the render process as not handled by this client.
        return false
    }

    override fun onSafeBrowsingHit(
        view: IWebView?,
        request: IWebResourceRequest,
        threatType: Int,
        callback: ISafeBrowsingResponse
    ) {
        // backToSafety(true) is sent on every hit, whatever the threatType, and before the log
        // line is written.
        callback.backToSafety(true)
        FusionLog.logWithTag(
            logTag,
            "onSafeBrowsingHit() called with: view = $view, request = $request, threatType = $threatType, callback = $callback"
        )

    }


    override fun onUnhandledKeyEvent(
        view: IWebView?,
        event: android.view.KeyEvent?
    ) {
        FusionLog.logWithTag(
            logTag,
            "onUnhandledKeyEvent() called with: view = $view, event = $event"
        )
    }

    override fun onScaleChanged(
        view: IWebView?,
        oldScale: Float,
        newScale: Float
    ) {
        FusionLog.logWithTag(
            logTag,
            "onScaleChanged() called with: view = $view, oldScale = $oldScale, newScale = $newScale"
        )
    }

    override fun onReceivedErrorCode(
        view: IWebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {

        FusionLog.logWithTag(
            logTag,
            "onReceivedError() called with: view = $view, errorCode = $errorCode, description = $description, failingUrl = $failingUrl"
        )

        // The error-code path goes to the FunctionItem's onReceivedError, while the request-based
        // path below uses onReceivedRequestError.
        functionItem?.onReceivedError(view, errorCode, description, failingUrl)

    }

    override fun onFormRepost(
        view: IWebView?,
        cancelMsg: Message?,
        continueMsg: Message?
    ) {

        // Only cancelMsg is dispatched, so the repost is declined; continueMsg is never sent.
        cancelMsg?.sendToTarget()
        FusionLog.logWithTag(
            logTag,
            "onTooManyRedirects() called with: view = $view, cancelMsg = $cancelMsg, continueMsg = $continueMsg"
        )

    }

    override fun onReceivedError(
        view: IWebView?,
        request: IWebResourceRequest,
        error: IWebResourceError
    ) {
        FusionLog.logWithTag(
            logTag,
            "onReceivedError() called with: view = $view, request = ${request.url}, errorcode = ${error.errorCode} , errorDescription= ${error.description}"
        )
        // Passes the request and error objects unchanged to the FunctionItem's
        // onReceivedRequestError.
        functionItem?.onReceivedRequestError(view, request, error)
    }



    override fun doUpdateVisitedHistory(webView: IWebView?, url: String?, isReload: Boolean) {

        FusionLog.logWithTag(
            logTag,
            "doUpdateVisitedHistory() called with: view = $webView, url = $url, isReload = $isReload"
        )
    }

    override fun interceptUrlRequest(webView: IWebView?, url: String?): IWebResourceResponse? {
        // Reached directly or as the fallback after the request-based hook returned null; null
        // here too means no response is supplied. The log records only whether one was found.
        val resourceResponse = functionItem?.shouldInterceptUrlRequest(webView, url)
         FusionLog.logWithTag(
            logTag,
            "shouldInterceptRequest() api<21 called with: resource form cache :--${resourceResponse!=null},"+" url = $url"
        )
        return resourceResponse
    }





    fun attachFunctionItem(header: FunctionItem) {
        // The flag is set before the item is stored, both on every call, and a later call replaces
        // the earlier item.
        headerSet = true
        this@MixWebViewClient.functionItem = header
    }



}
