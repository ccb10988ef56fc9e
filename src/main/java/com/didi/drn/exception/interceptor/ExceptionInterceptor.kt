package com.didi.drn.exception.interceptor

import com.didi.drn.util.interceptor.Interceptor

/**
 * One step of the exception distribution; the answer tells whether the exception was intercepted.
 */
interface ExceptionInterceptor : Interceptor<Boolean, ExceptionRequest>
