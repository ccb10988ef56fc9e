/*
 * Shows an error view on the request's container when extra marks the exception as fatal, then
 * always continues down the chain. The view comes from the container's delegate when it supplies
 * one, else from ErrorViewDelegateImpl.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.exception.errorview.ErrorViewDelegateImpl
import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response

class ErrorViewExceptionInterceptor : ExceptionInterceptor {
    private val tag = "ErrorViewExceptionInter"

    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        // Null when extra is absent; org.json's getBoolean throws if isFatal is missing or not a
        // boolean.
        val isFatal = request.payload.extra?.getBoolean("isFatal")

        if (isFatal == true) {
            Logger.logTagged(tag, "Fatal Error show ErrorView")

            /**
             * Used for showing error view: the business delegate's one if it provides one,
             * else the default implementation
             */
            val delegate = request.payload.container?.getDelegate()?.errorViewDelegate
                ?: ErrorViewDelegateImpl()
            // With no container nothing is shown, and only a log line is written.
            request.payload.container?.let {
                it.showErrorView(delegate)
            } ?: Logger.logTagged(tag, "ErrorViewDelegate is null")
        } else {
            Logger.logTagged(tag, "Soft Error not show ErrorView")
        }
        return chain.proceed(request)
    }
}
