package com.didi.onehybrid.model

import java.io.InputStream

/**
 * The answer to a [FusionHttpRequest]: status, headers and the body, as bytes and as a stream.
 */
class FusionHttpResponse(
    val request: FusionHttpRequest,
    val code: Int,
    val message: String?,
    val headers: Map<String, String>,
    val inputStream: InputStream,
    val bytes: ByteArray
)
