/*
 * Converts an OkHttp Response into a CAResponse, copying the code into both fields and copying the
 * headers.
 */
package com.didi.casper.core.network

import okhttp3.Response

fun Response.mapToCAResponse(): CAResponse = CAResponse().apply {
    code = this@mapToCAResponse.code()
    statusCode = this@mapToCAResponse.code()
    headers = this@mapToCAResponse.headers()?.names()?.associate { it to this@mapToCAResponse.header(it) }
    if (this@mapToCAResponse.isSuccessful) {
        // On success the whole body is read into bytes.
        body = this@mapToCAResponse.body()?.bytes()
    } else {
        errorMessage = this@mapToCAResponse.message()
        // On failure the body is closed without being read.
        this@mapToCAResponse.body()?.close()
    }
}
