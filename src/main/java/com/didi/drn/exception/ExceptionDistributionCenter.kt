/*
 * Routes exception requests through an ordered, process-wide interceptor list. Defaults are added
 * only when the list is empty, so interceptors registered before the first dispatch replace all
 * three defaults. Each dispatch wraps the request and starts a fresh chain at index 0.
 */
package com.didi.drn.exception

import com.didi.drn.exception.interceptor.DevSupportExceptionInterceptor
import com.didi.drn.exception.interceptor.ErrorViewExceptionInterceptor
import com.didi.drn.exception.interceptor.ExceptionInterceptor
import com.didi.drn.exception.interceptor.ExceptionInterceptorChainImpl
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.interceptor.TraceExceptionInterceptor
import com.didi.drn.util.interceptor.Request

object ExceptionDistributionCenter {
    /**
     * Shared by every dispatch; insertion order is the order handed to the chain.
     */
    private val interceptors = ArrayList<ExceptionInterceptor>()

    fun addInterceptor(strategy: ExceptionInterceptor) {
        interceptors.add(strategy)
    }

    fun dispatch(e: ExceptionRequest) {
        // Default interceptors are registered lazily on the first dispatch
        if (interceptors.isEmpty()) {
            addInterceptor(TraceExceptionInterceptor())
            addInterceptor(ErrorViewExceptionInterceptor())
            addInterceptor(DevSupportExceptionInterceptor())
        }
        val req = Request(e)
        val chain = ExceptionInterceptorChainImpl(interceptors, 0, req)
        chain.proceed(req)
    }
}
