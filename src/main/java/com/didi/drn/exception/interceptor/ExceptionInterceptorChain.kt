package com.didi.drn.exception.interceptor

import com.didi.drn.util.interceptor.Interceptor

/**
 * The rest of the exception interceptors, from the current one on.
 */
interface ExceptionInterceptorChain : Interceptor.Chain<Boolean, ExceptionRequest>
