/*
 * Interceptor that checks the errno of each response and runs every registered listener when it
 * equals 101. The response itself is returned untouched.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.carrot.util.CarrotNetUtil
import com.didiglobal.carrot.util.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the listeners when a response says the login is no longer valid (errno 101).
 */
object CarrotLogoutNotice : Interceptor {
    private const val ERRNO_LOGOUT = 101
    val listeners = CopyOnWriteArrayList<() -> Unit>()

    @JvmStatic
    fun init() {
        LoaderInterceptorImpl.addInterceptor(this)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // peekBody copies at most 64 KiB without consuming the body, so the caller can still read
        // the body in full.
        val body = response.peekBody(64L * 1024).string()
        if (CarrotNetUtil.parseErrno(body) == ERRNO_LOGOUT) {
            Logger.d("CarrotLogout", "logout errno from " + chain.request().url().host())
            // Listeners run synchronously on the request's thread before the response is returned.
            // The copy-on-write list allows adding or removing listeners while they run.
            listeners.forEach { it() }
        }
        return response
    }
}
