/*
 * Formats page diagnostics into single log lines under one tag and hands them to FusionLog.
 * Console lines carry the page URL and the message text. HTTP error lines carry the page URL, the
 * request URL and the status code.
 */
package com.didi.onehybrid.util.apollo

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IConsoleMessage
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.util.log.FusionLog

/**
 * Logs a page's console errors and failed sub-requests.
 */
object ApolloLog {

    private const val TAG = "ApolloLog"

    fun logConsoleMessage(view: IWebView, message: IConsoleMessage) {
        FusionLog.logWithTag(TAG, "console ${view.url}: ${message.message()}")
    }

    fun logHttpError(view: IWebView, request: IWebResourceRequest?, response: IWebResourceResponse?) {
        // request and response may be null; the ?. operators then put "null" into the line instead
        // of throwing.
        FusionLog.logWithTag(TAG, "http error ${view.url}: ${request?.url} -> ${response?.statusCode}")
    }
}
