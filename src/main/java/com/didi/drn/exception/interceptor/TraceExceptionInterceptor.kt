/*
 * Logs an exception request and reports it as a tracked error unless engine config is enabled. For
 * fatal errors, it hands a failed LoadResult to the container's delegate and then decides whether
 * to stop the interceptor chain. The error code comes from the exception type, and the url, module
 * name and business version come from the container's page info. A fatal error sets the container
 * state to -1, so a later fatal error on the same container returns false without calling the
 * delegate again. If the delegate asks for a downgrade, the chain stops with false, and the
 * activity is finished when requested; otherwise the request passes on.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.DRNEngine
import com.didi.drn.business.delegate.BizProcessResponse
import com.didi.drn.business.delegate.LoadResult
import com.didi.drn.container.DRNActivity
import com.didi.drn.exception.DRNNetWorkException
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackProvider
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.JavascriptException
import java.util.concurrent.CountDownLatch

/**
 * Error codes: -1000 JavaScript exception, -3000 network exception, -2000 any other exception
 */
class TraceExceptionInterceptor : ExceptionInterceptor {
    private val tag = "TraceException"

    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        Logger.logTagged(tag, "Error Message: ${request.payload.exception.message}")

        // Each value falls back to an empty string when there is no container or page info, so the
        // tracker and LoadResult never receive null.
        val url: String = request.payload.container?.acquirePageInfo()?.optString("url") ?: ""
        val moduleName: String = request.payload.container?.acquirePageInfo()?.optString("moduleName") ?: ""
        val businessVersion: String = request.payload.container?.acquirePageInfo()?.optString("businessVersion")
            ?: ""
        val errorCode = when (request.payload.exception) {
            is JavascriptException -> "-1000"
            is DRNNetWorkException -> "-3000"
            else -> "-2000"
        }
        // This is stored before tracking, so the extra sent to the tracker already holds the page
        // url, but only when extra exists.
        request.payload.extra?.put("originUrl", url)
        if (!DRNEngine.isConfigEnabled) {
            TrackProvider.createTracker(moduleName, moduleName, businessVersion)
                .trackError(request.payload.exception.message,
                    errorCode,
                    request.payload.exception.message,
                    mapOf<String, Any>("extra" to (request.payload.extra?.toString() ?: "")))
        }

        /**
         * Fatal errors can mostly trigger callback logic or block downgrade
         */
        if (request.payload.extra?.getBoolean("isFatal") == true) {

            // -1: container is already in error state
            if (request.payload.container?.getContainerState() == -1) {
                Logger.logTagged(tag, "container is already error, not show error view !!!")
                return Response(false)
            }

            // biz is null when there is no container or delegate; the downgrade check is then
            // skipped and the request proceeds down the chain.
            val biz = request.payload.container?.getDelegate()?.let {
                request.payload.container?.setContainerState(-1)
                Logger.logTagged(tag, "callback to biz ,container is error !!!")

                var bizResponse: BizProcessResponse? = null
                val answered = CountDownLatch(1)

                // The delegate answers on the UI thread. Off it, the block is posted and this
                // thread waits for it, so bizResponse holds the delegate's answer when read below.
                UiThreadUtil.runOnUiThread {
                    val result = LoadResult().setSuccess(false).setErrorCode(errorCode)
                        .setErrorMsg(request.payload.exception.message).setUrl(url)

                    bizResponse = it.resolveLoadResult(result)
                    answered.countDown()
                }
                // The wait has no timeout, so this thread stays blocked until the UI block has
                // run.
                answered.await()
                bizResponse
            }


            try {
                if (biz != null && biz.bizDownGrade) {
                    if (biz.finishCurrentDRNContainer) {
                        if (request.payload.container?.getCurrentContext() is DRNActivity) {
                            Logger.logTagged(tag, "container is error and cur is activity ,auto finish !!!")
                            (request.payload.container?.getCurrentContext() as DRNActivity).finish()
                        }
                    }

                    // Returning false here stops the chain, so later interceptors never see this
                    // exception.
                    return Response(false)
                }
            } catch (e: Exception) {
                // A failure while finishing the activity is only printed, and the request still
                // proceeds down the chain.
                e.printStackTrace()
            }

        }
        return chain.proceed(request)
    }
}
