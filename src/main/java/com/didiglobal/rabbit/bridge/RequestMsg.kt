/*
 * An immutable snapshot of an outgoing request, handed to request listeners; toString renders it
 * as a multi-line block for logs.
 */
package com.didiglobal.rabbit.bridge

import okhttp3.Headers
import okhttp3.HttpUrl

open class RequestMsg(
    val url: HttpUrl, val headers: Headers,
    val body: String, val bodySize: Long) {
    override fun toString(): String {
        return "RequestMsg{\n" +
                "     url:$url,\n" +
                "     headers:$headers,\n" +
                "     bodyBytesSize:$bodySize},\n" +
                "     body:$body" +
                "\n}"
    }
}
