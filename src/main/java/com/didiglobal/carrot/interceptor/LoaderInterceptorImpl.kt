/*
 * Registry that the interceptor objects add themselves to through their init methods.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.rabbit.bridge.LoaderInterceptor
import okhttp3.Interceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The interceptors Carrot adds to every client Rabbit builds.
 */
object LoaderInterceptorImpl : LoaderInterceptor {
    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Returns the live list in registration order. Calling an init twice adds that interceptor
     * twice.
     */
    override fun getInterceptors(): List<Interceptor> = interceptors
}
