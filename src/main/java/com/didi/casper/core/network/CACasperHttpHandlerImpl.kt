/*
 * Sends a CARequest over HttpURLConnection and returns the outcome as a CAResponse wrapped in a
 * Result. handleRequest calls createConnection, which sets up the URL, headers and any form body,
 * and then reads the reply to fill the response.
 */
package com.didi.casper.core.network

import com.didi.casper.core.base.util.appendQueryParams
import com.didi.casper.core.base.util.asBytes
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class CACasperHttpHandlerImpl : CACasperHttpHandlerProtocol {

    /**
     * runCatching turns any exception thrown while connecting or reading into Result.failure.
     */
    override suspend fun handleRequest(request: CARequest): Result<CAResponse> = runCatching {
        val response = CAResponse().apply {
            // If the URL does not open an HTTP connection, the response keeps its default fields
            // and is still returned as a success.
            createConnection(request)?.let { conn ->
                statusCode = conn.responseCode
                // A 2xx status fills bodyText; any other status, for example 404, fills only
                // errorMessage.
                if (conn.responseCode in 200..299) {
                    conn.inputStream.asBytes().also {
                        bodyText = it.decodeToString()
                    }
                } else {
                    conn.errorStream.asBytes().also {
                        errorMessage = it.decodeToString()
                    }
                }
            }
        }
        response
    }

    fun createConnection(request: CARequest): HttpURLConnection? {
        val url = URL(request.url.appendQueryParams(request.queryParams))
        return (url.openConnection() as? HttpURLConnection)?.apply {
            connectTimeout = request.timeout
            readTimeout = request.timeout
            useCaches = false
            doInput = true
            request.headers.forEach { (k, v) ->
                addRequestProperty(k, v?.toString() ?: "")
            }
            requestMethod = request.method.value
            // A body is written only for POST, PUT and PATCH, and only when formParams is
            // non-null.
            if (request.method in listOf(CARequestMethod.POST, CARequestMethod.PUT, CARequestMethod.PATCH)) {
                request.formParams?.also { formParams ->
                    doOutput = true
                    DataOutputStream(outputStream).use { os ->
                        formParams.map { "${URLEncoder.encode("${it.key}", "UTF-8")}=${URLEncoder.encode("${it.value}", "UTF-8")}" }.joinToString("&").also { postData ->
                            os.write(postData.encodeToByteArray())
                        }
                    }
                }
            }
        }
    }
}
