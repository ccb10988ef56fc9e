/*
 * Adds an "X-Cluster-Id" header to every outgoing RPC request and logs and tracks text or JSON
 * request bodies before passing the request down the chain. The header value comes from
 * ArgsStore.getXpsid(), so it follows whatever link data ArgsStore holds at call time.
 * handleResponse reads the whole response body, looks for an error number in it through
 * readErrNumber, then rebuilds the response around the buffered bytes.
 */
package com.didi.webx.net.interceptor

import android.util.JsonReader
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.trackRequestParam
import com.didichuxing.foundation.io.Streams
import com.didichuxing.foundation.net.http.HttpBody
import com.didichuxing.foundation.net.http.HttpEntity
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 *  添加全局header，并记录请求参数
 */
class LinkInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /**
     * Any exception from logging, header building or the downstream call is logged and then
     * rethrown to the caller.
     */
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse? {

        try {
            var request = chain.request
            val entity = request?.entity
            val contentType = entity?.contentType

            // 记录请求参数
            if (entity?.contentLength != 0L && (contentType?.type.equals("text", ignoreCase = true)
                || contentType?.subtype.equals("json", ignoreCase = true))
            ) {
                val entityContent = entity?.content
                if (null != entityContent) {
                    val stringBody = Streams.readFully(InputStreamReader(entityContent))
                    LogUtils.logInfo("--> url=${request.url}, request body = $stringBody")
                    trackRequestParam(stringBody)
                } else {
                    // A matching entity with no content stream is still tracked, with an empty
                    // string.
                    trackRequestParam("")
                }
            }

            // 添加header
            val requestBuilder: HttpRpcRequest.Builder = request.newBuilder()

            val xpsid = ArgsStore.getXpsid()
            // A null xpsid becomes an empty header value, so the header is always present.
            requestBuilder.addHeader("X-Cluster-Id", xpsid ?: "")
            request = requestBuilder.build()

            // 请求
            return chain.proceed(request)
        } catch (e: Exception) {
            val request = chain.request
            LogUtils.logError("--> url=${request.url}, request Exception: $e")
            throw e
        }
    }

    /**
     * 处理http响应
     *
     * @param response 正常的返回
     * @return 重新设置body后的返回
     */
    private fun handleResponse(response: HttpRpcResponse): HttpRpcResponse {

        // 在此查看错误号
        val entity: HttpEntity? = response.entity
        var url = response.url
        val questionIndex = url.indexOf("?")
        if (questionIndex != -1) {
            url = url.substring(0, questionIndex)
        }

        entity?.let {

            // 先完整读出响应体，再从读出的数据中解析错误号
            val readFully: ByteArray
            readFully = try {
                Streams.readFully(entity.content)
            } catch (e: IOException) {
                // If the body cannot be read, the response is returned as it came, without error
                // parsing.
                return response
            }
            var reader: JsonReader? = null
            try {
                reader = JsonReader(InputStreamReader(ByteArrayInputStream(readFully)))
                readErrNumber(reader, url)
            } catch (throwable: Throwable) {
                LogUtils.logError("--> handleResponse Exception: $throwable")
            } finally {
                // Closing the reader only closes the in-memory stream; readFully is still used
                // below to rebuild the body.
                reader?.close()
            }
            // 强行读出来之后，由于流已经被消耗掉了，所以要重新设置成body，否则获取content会为空
            val body = HttpBody.newInstance(it.contentType, readFully)
            return response.newBuilder().setEntity(body).build()
        }
        return response
    }

    /**
     * Scans only the top-level object's keys; the first "errno" or "error_no" value is returned as
     * an int, and every other value, nested ones included, is skipped. For
     * {"data":{...},"errno":0} it skips data and returns 0; with neither key it returns -1.
     */
    private fun readErrNumber(reader: JsonReader, url: String): Int {

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "errno" || name == "error_no") {
                return reader.nextInt()
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return -1
    }
}
