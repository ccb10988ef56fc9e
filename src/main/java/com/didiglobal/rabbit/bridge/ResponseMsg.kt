/*
 * An immutable snapshot of a response, together with the request that produced it, sent to
 * response listeners; toString prints only the headers, body and size.
 */
package com.didiglobal.rabbit.bridge

import okhttp3.Headers
import okhttp3.Request

open class ResponseMsg(
    val request: Request,
    val code: Int,
    val headers: Headers,
    val body: String,
    val bodySize: Long
) {
    override fun toString(): String {
        return "RequestMsg{" +
                "headers:$headers," +
                "body:$body," +
                "bodyBytesSize:$bodySize}"
    }
}
