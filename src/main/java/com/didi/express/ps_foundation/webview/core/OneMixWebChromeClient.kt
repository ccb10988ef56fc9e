/*
 * Handles a hybrid web container's chrome callbacks: file choosers, geolocation prompts, runtime
 * permission requests, JavaScript alerts and prompts, and console messages. File choosers and
 * permission requests first check the page URL with the engine's isTrustedUrl. When that check
 * fails, file choosers get an empty or null result. openFileChooser and onPermissionRequest use
 * the web view kept from the first onProgressChanged, so their URL checks depend on progress
 * having been reported first. Dialogs appear only when the context is a FragmentActivity.
 */
package com.didi.express.ps_foundation.webview.core

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.webview.BaseWebView
import com.didi.express.ps_foundation.webview.ThirdPartyPromptHandler
import com.didi.express.ps_foundation.webview.util.WebPermissionCallback
import com.didi.express.ps_foundation.webview.util.WebPermissionUtils
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IConsoleMessage
import com.didi.onehybrid.api.wrapper.IFileChooserParams
import com.didi.onehybrid.api.wrapper.IGeolocationPermissionsCallback
import com.didi.onehybrid.api.wrapper.IJsPromptResult
import com.didi.onehybrid.api.wrapper.IJsResult
import com.didi.onehybrid.api.wrapper.IPermissionRequest
import com.didi.onehybrid.api.wrapper.IValueCallback
import com.didi.onehybrid.business.core.MixWebChromeClient
import com.didi.sdk.view.dialog.AlertDialogFragment
import com.didichuxing.apollo.sdk.Apollo

/**
 * With useThirdPartyPrompt set, every JavaScript prompt goes to ThirdPartyPromptHandler instead of
 * the base class. A null originalFileChooserListener makes onShowFileChooser answer with an empty
 * array.
 */
open class OneMixWebChromeClient(
        private val context: Context,
        private val useThirdPartyPrompt: Boolean,
        private val originalFileChooserListener: BaseWebView.FileChooserListener?
) : MixWebChromeClient() {

    /**
     * Holds the latest location dialog so its button handlers can dismiss it; each new prompt
     * overwrites the reference.
     */
    private var locationDialog: AlertDialogFragment? = null
    private var alertDialog: AlertDialogFragment? = null
    /**
     * Captured from the first onProgressChanged call; until then openFileChooser and
     * onPermissionRequest skip the URL check entirely.
     */
    private var webView: IWebView? = null
    private val fileChooserListener: BaseWebView.FileChooserListener? = originalFileChooserListener

    /**
     * Shows the message with one acknowledge button, but only for a FragmentActivity context;
     * otherwise nothing appears. Any exception is printed and swallowed, so onJsAlert still
     * confirms.
     */
    private fun showAlert(message: String?) {
        try {
            if (context is FragmentActivity) {
                val fragmentManager = context.supportFragmentManager

                val builder = AlertDialogFragment.Builder(context)
                builder.setMessage(message).setPositiveButton(R.string.me_known) {
                    view ->
                    alertDialog?.dismiss()
                }
                alertDialog = builder.create()
                alertDialog?.show(fragmentManager, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContext2(): Context {
        return context
    }

    /**
     * The check uses the passed view's URL, with an empty string standing in for null. A null view
     * skips the check and goes straight to the listener. If the check fails or there is no
     * listener, the callback gets an empty array so the page's chooser call completes. It always
     * returns true, so the engine treats the request as handled here.
     */
    override fun onShowFileChooser(view: IWebView?, callback: IValueCallback<Array<Uri>>?, params: IFileChooserParams?): Boolean {
        super.onShowFileChooser(view, callback, params)
        if (view != null) {
            val setting = FusionEngine.getInstance().businessSetting
            val url = view.url ?: ""
            val trusted = setting.isTrustedUrl(view.view.context, url)
            if (!trusted) {
                callback?.onReceiveValue(arrayOf())
                return true
            }
        }
        if (fileChooserListener != null) {
            fileChooserListener.showFileChooser(callback, params)
        } else {
            callback?.onReceiveValue(arrayOf())
        }
        return true
    }

    override fun showGeolocationPrompt(origin: String?, callback: IGeolocationPermissionsCallback) {
        super.showGeolocationPrompt(origin, callback)
        // A dialog is shown when the Apollo toggle is on or when the origin fails isTrustedUrl;
        // otherwise the origin is granted at once. A null origin is checked as an empty string.
        if (Apollo.getToggle("h5_location_diialog").allow()
                || !FusionEngine.getInstance().businessSetting.isTrustedUrl(context, origin ?: "")) {
            locationDialog = AlertDialogFragment.Builder(context).setMessage(context.resources.getString(R.string.webview_location_tip, origin)).setTitle(context.resources.getString(R.string.webview_location_titile))
                    .setPositiveButton(R.string.confirm_txt) {
                        view ->

                        locationDialog?.dismiss()
                        callback.invoke(origin, true, false)
                    }.setNegativeButton(R.string.cancel_txt) {
                        view ->
                        locationDialog?.dismiss()
                        callback.invoke(origin, false, false)
                    }.setPositiveButtonDefault().create()

            if (context is FragmentActivity) {
                locationDialog?.show(context.supportFragmentManager, null)
            } else {
                // Without a FragmentActivity the built dialog cannot be shown, so the origin is
                // denied rather than left unanswered.
                callback.invoke(origin, false, false)
            }
        } else {
            callback.invoke(origin, true, false)
        }
    }

    /**
     * The URL check runs only once webView is set, and a failure delivers null. With no listener,
     * uploadMsg is never answered.
     */
    override fun openFileChooser(uploadMsg: IValueCallback<Uri>?, acceptType: String?, capture: String?) {
        super.openFileChooser(uploadMsg, acceptType, capture)
        if (webView != null) {
            val url = webView?.url ?: ""
            val trusted = FusionEngine.getInstance().businessSetting.isTrustedUrl(context, url)
            if (!trusted) {
                uploadMsg?.onReceiveValue(null)
                return
            }
        }
        fileChooserListener?.openFileChooserCallback(uploadMsg)
    }

    /**
     * The request bypasses the base class only when the URL passes isTrustedUrl and the web view
     * exposes an activity. In that case the resources are asked for as runtime permissions, then
     * granted in full if all were allowed and denied otherwise.
     */
    override fun onPermissionRequest(request: IPermissionRequest) {
        var needDoSuper = true
        if (webView != null) {
            val setting = FusionEngine.getInstance().businessSetting
            val url = webView?.url ?: ""
            val trusted = setting.isTrustedUrl(context, url)
            if (trusted) {
                webView?.activity?.let {
                    needDoSuper = false
                    WebPermissionUtils.requestWebPermission(request.resources, it, object : WebPermissionCallback {
                        override fun onResult(isAllGranted: Boolean) {
                            if (isAllGranted) {
                                request.grant(request.resources)
                            } else {
                                request.deny()
                            }
                        }
                    })
                }

            }
        }
        if (needDoSuper)
            super.onPermissionRequest(request)

    }

    /**
     * This requires view to be a platform WebView; the prompt is answered with an empty string at
     * once.
     */
    override fun onJsPrompt(view: IWebView?, url: String?, message: String?, defaultValue: String?, result: IJsPromptResult): Boolean {
        if (useThirdPartyPrompt) {
            ThirdPartyPromptHandler.handlePromptMessage(view as WebView, url, message, defaultValue)
            result.confirm("")
            return true
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

    }

    /**
     * Returning true marks every console message as consumed after the base has seen it.
     */
    override fun onConsoleMessage(consoleMessage: IConsoleMessage): Boolean {
        super.onConsoleMessage(consoleMessage)

        return true
    }

    /**
     * Keeps the first non-null view; later calls never replace it.
     */
    override fun onProgressChanged(view: IWebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (webView == null)
            webView = view
    }

    override fun onJsAlert(view: IWebView?, url: String?, message: String?, result: IJsResult): Boolean {
        // In landscape the message is dropped without any dialog.
        if (context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            showAlert(message)
        }
        // Confirmed at once, whether or not the alert was shown, so the page's script goes on
        // without waiting for the user.
        result.confirm()
        return true
    }
}
