package com.didi.express.pulsar.http

import android.content.Context
import didihttp.StatisticalContext
import didinet.NetEngine
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The app's network client: every request made through it reports its statistics to the
 * [NetEngine] callbacks.
 */
object DidiHttp {
    lateinit var appContext: Context
        private set
    lateinit var client: OkHttpClient
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
        client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val start = System.currentTimeMillis()
                val request = chain.request()
                val statistics = StatisticalContext(request)
                try {
                    val response = chain.proceed(request)
                    statistics.put("code", response.code())
                    response
                } catch (e: java.io.IOException) {
                    statistics.put("error", e.toString())
                    throw e
                } finally {
                    statistics.put("cost", System.currentTimeMillis() - start)
                    NetEngine.getInstance().onRequestFinished(statistics)
                }
            })
            .build()
    }
}
