/*
 * Passes each exception request unchanged to the next interceptor and returns that interceptor's
 * response, so it never marks the exception as handled on its own.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.DRNEngine
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response

class DevSupportExceptionInterceptor : ExceptionInterceptor {
    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        DRNEngine.isConfigEnabled
        return chain.proceed(request)
    }
}
