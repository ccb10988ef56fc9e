package com.didi.casper.core.network

/**
 * HTTP method of a CARequest; value is the name sent on the wire.
 */
enum class CARequestMethod(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    PATCH("PATCH")
}
