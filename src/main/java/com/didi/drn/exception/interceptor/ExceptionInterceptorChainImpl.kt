/*
 * Runs exception interceptors in list order: proceed builds the chain for the next index and hands
 * it to the interceptor at the current index. That interceptor either returns its own response or
 * calls proceed again. The request given to proceed is what later interceptors see.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Request
import com.didi.drn.util.interceptor.Response

class ExceptionInterceptorChainImpl(private val interceptors: List<ExceptionInterceptor>,
                                    private val index: Int,
                                    private val request: Request<ExceptionRequest>
) : ExceptionInterceptorChain {
    private val tag = "ExceptionInterceptorCha"
    override fun proceed(request: Request<ExceptionRequest>): Response<Boolean> {
        // Past the last interceptor no one handled it, so the result is false; with two
        // interceptors, index 2 ends the walk.
        if (index >= interceptors.size) { // 返回是否拦截
            return Response(false)
        } else {
            val next = ExceptionInterceptorChainImpl(interceptors, index + 1, request)
            val interceptor = interceptors[index]
            Logger.logTagged(tag, "Chain--- " + interceptor::class.java.name + " proceed start ...")
            val response = interceptor.intercept(next)
            Logger.logTagged(tag, "Chain--- " + interceptor::class.java.name +
                    " proceed end ,response is null " + response + " ...")
            return response
        }
    }

    override fun request(): Request<ExceptionRequest> = request
}
