/*
 * Connects the hybrid container's IWebChromeClient callbacks to an optional FunctionItem, and logs
 * every callback through FusionLog under logTag. Dialog hooks (alert, confirm, prompt), file
 * choosers, console messages and progress updates are passed to the FunctionItem set by
 * attachFunctionItem; while none is attached, these return false or do nothing. Other callbacks
 * give fixed answers: permission requests are denied, quota requests keep the current quota,
 * custom views are dismissed unless a subclass declares onShowCustomView, and back presses are
 * reported as handled. The class is open so subclasses can override single hooks, and each later
 * callback sees whichever item was attached most recently.
 */
package com.didi.onehybrid.business.core

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import com.didi.onehybrid.api.core.IWebChromeClient
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IConsoleMessage
import com.didi.onehybrid.api.wrapper.ICustomViewCallback
import com.didi.onehybrid.api.wrapper.IFileChooserParams
import com.didi.onehybrid.api.wrapper.IGeolocationPermissionsCallback
import com.didi.onehybrid.api.wrapper.IJsPromptResult
import com.didi.onehybrid.api.wrapper.IJsResult
import com.didi.onehybrid.api.wrapper.IPermissionRequest
import com.didi.onehybrid.api.wrapper.IQuotaUpdater
import com.didi.onehybrid.api.wrapper.IValueCallback
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.util.log.FusionLog

/**
 * Silences Kotlin's inaccessible-type diagnostic for the wrapper types used in the overridden
 * signatures.
 */
@Suppress("INACCESSIBLE_TYPE")
open class MixWebChromeClient : IWebChromeClient {

    private val logTag = "MixWebChromeClient"


    /**
     * Target of the forwarded callbacks; it is null until attachFunctionItem runs, and every use
     * goes through ?. so callbacks that arrive earlier fall back to the default result.
     */
    private var functionItem: FunctionItem? = null

    override fun closeCustomView() {
        FusionLog.logWithTag(logTag, "onGeolocationPermissionsHidePrompt() called")
    }

    override fun hideCustomView() {
        FusionLog.logWithTag(logTag, "onHideCustomView() called")
    }

    override fun onJsBeforeUnload(
        view: IWebView?,
        url: String?,
        message: String?,
        result: IJsResult
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onJsBeforeUnload() called with: view = $view, url = $url, message = $message, result = $result"
        )
        // Returns false without consulting the FunctionItem, unlike onJsConfirm and onJsAlert, so
        // the before-unload dialog is reported as not handled here.
        return false
    }

    override fun onJsConfirm(
        view: IWebView?,
        url: String?,
        message: String?,
        result: IJsResult
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onJsConfirm() called with: view = $view, url = $url, message = $message, result = $result"
        )
        // Gives back the FunctionItem's answer; with no item attached the elvis operator yields
        // false, for example when this runs before attachFunctionItem.
        return functionItem?.onJsConfirm(view, url, message, result) ?: false

    }

    override fun onJsAlert(
        view: IWebView?,
        url: String?,
        message: String?,
        result: IJsResult
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onJsAlert() called with: view = $view, url = $url, message = $message, result = $result"
        )
        return functionItem?.onJsAlert(view, url, message, result) ?: false
    }

    override fun reportError(
        url: String?,
        lineNumber: Int,
        sourceId: String?
    ) {

        FusionLog.logWithTag(
            logTag,
            "onConsoleMessage() called with: message = $url, lineNumber = $lineNumber, sourceID = $sourceId"
        )
    }

    override fun getDefaultVideoPoster(): Bitmap? {

        FusionLog.logWithTag(logTag, "getDefaultVideoPoster() called")
        // Returning null means this client supplies no poster bitmap.
        return null
    }

    override fun getVideoLoadingProgressView(): View? {

        FusionLog.logWithTag(logTag, "getVideoLoadingProgressView() called")
        return null
    }

    override fun onShowFileChooser(
        view: IWebView?,
        callback: IValueCallback<Array<Uri>>?,
        params: IFileChooserParams?
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onShowFileChooser() called with: webView = $view, filePathCallback = $callback, fileChooserParams = $params"
        )
        // The callback is never used here; it is handed to the FunctionItem unchanged, and with no
        // item the method returns false without touching it.
        return functionItem?.onShowFileChooser(view, callback, params) ?: false
    }

    override fun showCustomView(view: View?, callback: ICustomViewCallback) {
        FusionLog.logWithTag(logTag, "onShowCustomView() called with: view = $view, callback = $callback")
        // An instance of the base class itself has no onShowCustomView to defer to, so the
        // callback is told at once that the view is hidden and the reflection lookup is skipped.
        if (javaClass.name == "com.didi.onehybrid.business.core.MixWebChromeClient") {
            callback.onCustomViewHidden()
            return
        }
        // Dismiss the custom view unless the subclass declares its own onShowCustomView
        try {
            // getDeclaredMethod searches only the runtime class, not its superclasses, so a method
            // declared on an intermediate subclass is not found and the view is dismissed. When
            // the lookup succeeds nothing is invoked and the callback is not signalled here.
            javaClass.getDeclaredMethod(
                "onShowCustomView",
                View::class.java,
                ICustomViewCallback::class.java
            )
        } catch (e: Exception) {
            // Any exception, including the NoSuchMethodException thrown when the method is absent,
            // is printed and then treated as "no override".
            e.printStackTrace()
            callback.onCustomViewHidden()
        }
    }

    override fun showCustomViewWithOrientation(
        view: View?,
        requestedOrientation: Int,
        callback: ICustomViewCallback
    ) {
        FusionLog.logWithTag(
            logTag,
            "onShowCustomView() called with: view = $view, requestedOrientation = $requestedOrientation, callback = $callback"
        )
        if (javaClass.name == "com.didi.onehybrid.business.core.MixWebChromeClient") {
            callback.onCustomViewHidden()
            return
        }
        // Dismiss the custom view unless the subclass declares its own onShowCustomView
        try {
            // Int::class.java is the primitive int class, so the subclass method must take a
            // non-null Int in the middle position to match. Unlike showCustomView, a failed lookup
            // here is not printed.
            javaClass.getDeclaredMethod(
                "onShowCustomView",
                View::class.java,
                Int::class.java,
                ICustomViewCallback::class.java
            )
        } catch (e: Exception) {
            callback.onCustomViewHidden()
        }

    }

    override fun onCreateWindow(
        view: IWebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onCreateWindow() called with: view = $view, isDialog = $isDialog, isUserGesture = $isUserGesture, resultMsg = $resultMsg"
        )
        // Returning false declines to create a new window.
        return false
    }

    override fun onCloseWindow(view: IWebView?) {
        FusionLog.logWithTag(logTag, "onCloseWindow() called with: window = $view")
    }

    /**
     * The callback is never invoked; the method only writes a log line.
     */
    override fun requestLocalFiles(callback: IValueCallback<Array<String>?>) {

        FusionLog.logWithTag(logTag, "getVisitedHistory() called with: callback = $callback")

    }

    override fun onPermissionRequest(request: IPermissionRequest) {
        // Every request is denied before logging, whether or not a FunctionItem is attached.
        request.deny()
        FusionLog.logWithTag(logTag, "onPermissionRequest() called with: request = $request")
    }

    override fun openFileChooser(
        uploadMsg: IValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ) {
        FusionLog.logWithTag(
            logTag,
            "openFileChooser() called with: var1 = $uploadMsg, acceptType = $acceptType, capture = $capture"
        )
        // The let skips forwarding when uploadMsg is null, so the FunctionItem only ever receives
        // a non-null callback; with no item attached nothing happens.
        uploadMsg?.let { functionItem?.openFileChooser(uploadMsg, acceptType, capture) }
    }

    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: IQuotaUpdater
    ) {
        // Passing back the quota already held keeps the limit unchanged; for example, quota 5 MB
        // with estimatedDatabaseSize 8 MB still grants only 5 MB.
        quotaUpdater.updateQuota(quota)
        FusionLog.logWithTag(
            logTag,
            "onExceededDatabaseQuota() called with: url = $url, databaseIdentifier = $databaseIdentifier, quota = $quota, estimatedDatabaseSize = $estimatedDatabaseSize, totalQuota = $totalQuota, quotaUpdater = $quotaUpdater"
        )
    }

    override fun showGeolocationPrompt(
        origin: String?,
        callback: IGeolocationPermissionsCallback
    ) {

        // The callback is not invoked, so this class gives no answer to the geolocation prompt.
        FusionLog.logWithTag(
            logTag,
            "onGeolocationPermissionsShowPrompt() called with: origin = $origin, callback = $callback"
        )

    }

    override fun onJsPrompt(
        view: IWebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: IJsPromptResult
    ): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onJsPrompt() called with: view = $view, url = $url, message = $message, defaultValue = $defaultValue, result = $result"
        )
        // Like the other dialog hooks, this falls back to false with no FunctionItem.
        return functionItem?.onJsPrompt(view, url, message, defaultValue, result) ?: false
    }

    override fun onConsoleMessage(consoleMessage: IConsoleMessage): Boolean {
        FusionLog.logWithTag(
            logTag,
            "onConsoleMessage() called with: consoleMessage = " + consoleMessage.message()
        )
        return functionItem?.onConsoleMessage(consoleMessage) ?: false
    }

    override fun onPermissionRequestCanceled(request: IPermissionRequest) {
        FusionLog.logWithTag(logTag, "onPermissionRequestCanceled() called with: request = " + request.origin)
    }

    override fun onReceivedIcon(webView: IWebView?, icon: Bitmap?) {
        FusionLog.logWithTag(logTag, "onReceivedIcon() called with: view = $webView, icon = $icon")
    }

    override fun onProgressChanged(webView: IWebView?, newProgress: Int) {
        FusionLog.logWithTag(logTag, "onProgressChanged() called with: view = $webView, newProgress = $newProgress")
        // Named arguments pass the view and progress straight to the FunctionItem; with none
        // attached, only the log line remains.
        functionItem?.onProgressChanged(view = webView, newProgress = newProgress)
    }

    override fun onReachedMaxAppCacheSize(
        requiredStorage: Long,
        quota: Long,
        quotaUpdater: IQuotaUpdater
    ) {
        // As with the database quota, the current quota is granted back no matter what
        // requiredStorage asks for.
        quotaUpdater.updateQuota(quota)
        FusionLog.logWithTag(
            logTag,
            "onReachedMaxAppCacheSize() called with: requiredStorage = $requiredStorage, quota = $quota, quotaUpdater = $quotaUpdater"
        )
    }

    override fun onReceivedTitle(webView: IWebView?, title: String?) {
        FusionLog.logWithTag(logTag, "onReceivedTitle() called with: view = $webView, title = $title")
    }

    override fun onRequestFocus(webView: IWebView?) {
        FusionLog.logWithTag(logTag, "onRequestFocus() called with: view = $webView")
    }

    override fun onReceivedTouchIconUrl(webView: IWebView?, url: String?, precomposed: Boolean) {
        FusionLog.logWithTag(logTag, "onReceivedTouchIconUrl() called with: view = $webView, url = $url, precomposed = $precomposed")
    }

    override fun onBackPressed(): Boolean {
        FusionLog.logWithTag(logTag, "onJsTimeout() called")
        // Always returns true, so every back press is reported as consumed unless a subclass
        // overrides this method.
        return true
    }

    /**
     * Each call replaces the stored item, and all later forwarded callbacks go to the new one.
     */
    fun attachFunctionItem(header: FunctionItem) {
        functionItem = header
    }

}
