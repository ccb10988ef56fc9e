/*
 * Drives the page-load progress indicator, logs console messages and HTTP errors, and starts a
 * one-time white screen check for a hybrid web view. When the page finishes, a script is injected
 * that calls whiteCheck.onDomContentLoaded. Once progress reaches 100, a checker stored in the
 * view's extra data runs one second later on FusionAsynDispatcher. The checkScheduled flag is
 * shared across calls, so only the first full-progress callback of an instance schedules that
 * check. Each override calls the FunctionItem super method after its own work, except request
 * errors for sub-frames.
 */
package com.didi.onehybrid.business.function.error

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

import com.didi.onehybrid.api.IWebIndicator
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IConsoleMessage
import com.didi.onehybrid.api.wrapper.IWebResourceError
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.core.WebDelegate
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.resource.FusionAsynDispatcher
import com.didi.onehybrid.util.WhiteCheckUtil
import com.didi.onehybrid.util.apollo.ApolloLog
import com.didi.onehybrid.util.log.FusionLog

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor's webView is used only for console message logging; the other callbacks act on
 * the view passed in as a parameter.
 */
internal open class ErrorViewItem(
    private val webView: IWebView?,
    private val webIndicator: IWebIndicator,
    private val runtimeInfo: FusionRuntimeInfo
) : FunctionItem() {

    private val tag: String = "ErrorViewItem"
    /**
     * Flips from false to true at most once per instance and is never reset here, so later page
     * loads handled by the same instance get no further check.
     */
    private val checkScheduled = AtomicBoolean(false)

    override fun onConsoleMessage(message: IConsoleMessage?): Boolean {
        // Logging failures are caught so the message is always handed on to the super method.
        try {
            if (message != null) {
                webView?.let {
                    ApolloLog.logConsoleMessage(it, message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onConsoleMessage(message)
    }

    override fun onPageFinished(view: IWebView?, url: String?) {
        FusionLog.logWithTag("WhiteCheckUtil", "javascript add DomContentLoaded event listener")
        // The script defines onExportPageLoaded and calls it at once if document.readyState is
        // 'complete', otherwise from a DOMContentLoaded listener, so the callback runs whether or
        // not the DOM was already loaded when the script was injected.
        view?.bridgeInvoker?.executeScript("javascript:function onExportPageLoaded() { whiteCheck.onDomContentLoaded(); }" +
        "if (document.readyState === 'complete') { onExportPageLoaded(); } else { document.addEventListener(" +
            "'DOMContentLoaded', function () { onExportPageLoaded(); }, false); }")
        super.onPageFinished(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onProgressChanged(view: IWebView?, progress: Int) {
        // Null when no "webDelegate" extra is set or it is not a WebDelegate, and then the
        // reminder calls are skipped.
        val delegate = view?.getExtraData("webDelegate") as? WebDelegate
        // For example, progress 40 shows the indicator at 40 and hides the reminder, while
        // progress 100 hides and resets the indicator and shows the reminder.
        if (progress < 100) {
            webIndicator.setVisibility(View.VISIBLE)
            webIndicator.setProgress(progress)
            delegate?.hideReminder()
            FusionLog.logWithTag(tag, "onProgressChanged $progress")
        } else {
            webIndicator.setVisibility(View.GONE)
            webIndicator.reset()
            delegate?.showReminder(view)
            // Schedule the white screen check only once, after the page reached full progress
            if (checkScheduled.compareAndSet(false, true) && view != null) {
                // The URL is read now, before the one-second delay, so the check receives the
                // value the view had at full progress.
                val originalUrl = view.originalUrl
                FusionAsynDispatcher.schedule(Runnable {
                    // The checker is looked up when the runnable runs, not when it is scheduled.
                    val checker = view.getExtraData("whiteChecker") as? WhiteCheckUtil
                    FusionLog.logWithTag("WhiteCheckUtil", checker.toString())
                    checker?.checkWhiteScreen(view, WhiteCheckUtil.CheckScene.ON_PROGRESS_CHANGED, originalUrl, runtimeInfo)
                }, 1000L, TimeUnit.MILLISECONDS)
            }
        }
        super.onProgressChanged(view, progress)
    }

    override fun onReceivedRequestError(view: IWebView?, request: IWebResourceRequest, error: IWebResourceError) {
        FusionLog.logMessage(javaClass.name + "  onReceivedError " + request.url)
        webIndicator.setVisibility(View.GONE)
        // Only main-frame failures reach the super method; a failed sub-resource just hides the
        // indicator and is logged.
        if (request.isForMainFrame) {
            super.onReceivedRequestError(view, request, error)
        }
    }

    override fun onReceivedHttpError(
        view: IWebView?,
        request: IWebResourceRequest,
        errorResponse: IWebResourceResponse
    ) {
        // As with console messages, a logging exception is swallowed so super still runs.
        try {
            view?.let {
                ApolloLog.logHttpError(it, request, errorResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }
}
