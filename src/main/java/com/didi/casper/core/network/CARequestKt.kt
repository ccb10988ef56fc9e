/*
 * Turns a CARequest into an OkHttp Request, adding the query params to the URL and copying the
 * headers as strings.
 */
package com.didi.casper.core.network

import com.didi.casper.core.base.util.appendQueryParams
import okhttp3.FormBody
import okhttp3.Request

fun CARequest.mapOkHttpRequest(): Request {
    val body =
        if (this.method != CARequestMethod.GET) {
            FormBody.Builder().also { builder ->
                this.formParams?.forEach { (key, value) ->
                    builder.add(key, value.toString())
                }
            }.build()
        } else {
            null
        }

    return Request.Builder().apply {
        url(this@mapOkHttpRequest.url.appendQueryParams(this@mapOkHttpRequest.queryParams))
        method(this@mapOkHttpRequest.method.value, body)
        this@mapOkHttpRequest.headers.forEach { (key, value) -> addHeader(key, value.toString()) }
    }.build()
}
