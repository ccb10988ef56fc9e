/*
 * Builds Retrofit service proxies for a region. Each call makes a new Retrofit over the region's
 * base URL, and all of them share one lazily created OkHttpClient and use plain-text and Gson
 * converters.
 */
package com.sylatix.gateway.android.sdk

import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the gateway services for a region's base URL. */
internal object ServiceProvider {

    private val client by lazy { OkHttpClient() }

    fun createGatewayService(region: GatewayRegion): GatewayService =
        retrofit(region).create(GatewayService::class.java)

    fun createChallengeCompleteService(region: GatewayRegion): ChallengeCompleteService =
        retrofit(region).create(ChallengeCompleteService::class.java)

    private fun retrofit(region: GatewayRegion): Retrofit = Retrofit.Builder()
        .baseUrl(if (region.baseUrl.endsWith("/")) region.baseUrl else region.baseUrl + "/")
        .client(client)
        .addConverterFactory(TextConverterFactory)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /** Reads a String answer as the body's plain text. */
    private object TextConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }
}
