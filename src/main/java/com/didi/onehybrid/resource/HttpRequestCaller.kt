/*
 * Fetches a resource over HTTP and wraps it in a FusionHttpResponse for the hybrid layer. The
 * built-in DEFAULT caller sends a GET with the request's headers. It returns a response only when
 * the server answers 200, so callers read null as "no usable resource".
 */
package com.didi.onehybrid.resource

import com.didi.onehybrid.model.FusionHttpRequest
import com.didi.onehybrid.model.FusionHttpResponse
import com.didi.onehybrid.util.HttpUtil
import com.didi.onehybrid.util.log.FusionLog
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * DEFAULT reports every failure or non-200 status as a null result and never lets an exception out
 * of send.
 */
interface HttpRequestCaller {

    fun send(request: FusionHttpRequest): FusionHttpResponse?


    class DEFAULT : HttpRequestCaller {
        private val tag ="HttpRequestCaller-DEFAULT"
        override fun send(request: FusionHttpRequest): FusionHttpResponse? {
            var conn: HttpURLConnection? = null
            var response: FusionHttpResponse? = null
            try {
                FusionLog.logWithTag(tag,"Http Request: "+request.url)
                val url = request.url
                val u = URL(url)
                conn = u.openConnection() as HttpURLConnection
                val headers = request.headers
                if (headers != null) {
                    HttpUtil.setRequestHeaders(conn, headers)
                }
                // The method is fixed to GET here. Both timeouts are 10 seconds, so a stalled
                // server ends in null after about that long for each phase.
                conn.requestMethod = "GET"
                conn.useCaches = true
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.connect()
                FusionLog.logWithTag(tag,"Http Response Code: "+conn.responseCode)
                /**
                 * 不支持304返回值，并且最终要有具体资源。
                 */
                if (conn.responseCode == 200) {
                    // The whole body is read into memory. The same bytes back both the stream and
                    // the byte array of the response, so consumers may read either one.
                    val bytes = conn.inputStream.readBytes()
                    conn.inputStream.close()
                    response = FusionHttpResponse(request,
                        conn.responseCode,
                        conn.responseMessage,
                        HttpUtil.generateHeadersMap(conn.headerFields),
                        ByteArrayInputStream(bytes),
                        bytes)
                }
            } catch (e: Exception) {
                FusionLog.logWithTag(tag,"Http Exception:************************ "+e.message)
                e.printStackTrace()
            } finally {
                // This runs on the success, non-200 and exception paths alike, so the connection
                // is closed every time.
                conn?.disconnect()
            }
            return response
        }



    }

}
