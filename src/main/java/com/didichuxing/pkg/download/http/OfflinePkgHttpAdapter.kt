/*
 * Sends HTTP requests and downloads files for the offline package downloader through an RpcClient
 * built from DownloadMgr.appContext. sendRequest turns a Request into an HttpRpcRequest (param map
 * entries as headers, plus method and body) and enqueues it; download enqueues a GET and streams
 * the entity into a file. Both call onHttpStart before enqueueing, report cumulative byte counts
 * through onProgress, and end by passing a Response to onResponse. Transport failures set both
 * status and error code to -9977, while body read or write failures keep the HTTP status and set
 * only the error code to -9977.
 */
package com.didichuxing.pkg.download.http

import android.text.TextUtils
import com.didichuxing.foundation.gson.GsonFormSerializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.MimeType
import com.didichuxing.foundation.net.http.HttpBody
import com.didichuxing.foundation.net.rpc.http.HttpRpc
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcClient
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.http.IHttpAdapter.OnHttpListener
import com.didichuxing.pkg.download.log.LogUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class OfflinePkgHttpAdapter : IHttpAdapter {
    /**
     * Created once per adapter, reading DownloadMgr.appContext at construction, so that context
     * must already be set when the adapter is built.
     */
    private val rpcClient: RpcClient<HttpRpcRequest, HttpRpcResponse> =
        RpcServiceFactory(DownloadMgr.appContext).getRpcClient("http")

    override fun sendRequest(reqData: Request, listener: OnHttpListener?) {
        val reqBulder = HttpRpcRequest.Builder()
        // Every param map entry becomes a header, and buildBody later reads Content-Type from the
        // same map.
        addHeaders(reqData, reqBulder)
        applyRequestMethod(reqData, reqBulder)

        val request = reqBulder.build()
        listener?.onHttpStart()
        // enqueue returns at once, so results reach the caller only through this callback and the
        // listener.
        rpcClient.newBuilder().build().newRpc(request).enqueue(object : HttpRpc.Callback() {
            override fun onSuccess(httpRpcResponse: HttpRpcResponse) {
                val response = Response()
                response.setStatusCode(httpRpcResponse.status.toString())
                // A non-successful status skips reading the body and sets no error code; with an
                // empty reason the message falls back to the status text, so a 404 gives "404".
                if (!httpRpcResponse.isSuccessful) {
                    response.setErrorMsg(
                        if (TextUtils.isEmpty(httpRpcResponse.reason))
                            response.getStatusCode()
                        else
                            httpRpcResponse.reason
                    )
                } else {
                    try {
                        // readInputStreamAsBytes logs its own read errors and rethrows them as an
                        // IOException, so they land here.
                        response.setOriginalData(readInputStreamAsBytes(httpRpcResponse.entity.content, listener))
                    } catch (e: IOException) {
                        LogUtils.log("$TAG sendRequest Http parse data error", e)
                        // The HTTP status stays as received, and the -9977 error code marks that
                        // the body could not be read.
                        response.setErrorCode((-9977).toString())
                        response.setErrorMsg(e.message)
                    }
                }
                listener?.onResponse(response)
            }

            // No HTTP status exists here, so -9977 fills both fields; a null exception leaves the
            // error message unset.
            override fun onFailure(request: HttpRpcRequest, e: IOException?) {
                val response = Response()
                response.setStatusCode((-9977).toString())
                response.setErrorCode((-9977).toString())

                if (e != null) response.setErrorMsg(e.message)
                listener?.onResponse(response)
                LogUtils.log("$TAG sendRequest onFailure", e)
            }
        })
    }

    /**
     * The Response given to the listener carries only status and error fields, since the bytes go
     * to targetFile.
     */
    override fun download(url: String, targetFile: File, listener: OnHttpListener?) {
        var reqBulder = HttpRpcRequest.Builder()
        reqBulder.get(url)
        val request = reqBulder.build()

        listener?.onHttpStart()
        rpcClient.newBuilder().build().newRpc(request).enqueue(object : HttpRpc.Callback() {
            override fun onSuccess(httpRpcResponse: HttpRpcResponse) {
                val response = Response()
                response.setStatusCode(httpRpcResponse.status.toString())
                if (!httpRpcResponse.isSuccessful) {
                    response.setErrorMsg(
                        if (TextUtils.isEmpty(httpRpcResponse.reason))
                            response.getStatusCode()
                        else
                            httpRpcResponse.reason
                    )
                } else {
                    try {
                        writeEntityToFile(httpRpcResponse, targetFile, listener)
                    } catch (e: Exception) {
                        LogUtils.log("$TAG download Http parse data error", e)
                        response.setErrorCode((-9977).toString())
                        response.setErrorMsg(e.message)
                        // 删除下载失败的文件
                        if (targetFile.exists()) {
                            targetFile.delete()
                        }
                    }
                }
                listener?.onResponse(response)
            }

            override fun onFailure(request: HttpRpcRequest, e: IOException?) {
                val response = Response()
                response.setStatusCode((-9977).toString())
                response.setErrorCode((-9977).toString())
                if (e != null) response.setErrorMsg(e.message)
                listener?.onResponse(response)
                LogUtils.log("$TAG download onFailure", e)
            }
        })
    }

    private fun applyRequestMethod(
        reqData: Request,
        reqBulder: HttpRpcRequest.Builder
    ) {
        // Matching is exact and case-sensitive, so a value such as "post" falls through to GET and
        // its body is dropped.
        when (reqData.getMethod()) {
            METHOD_POST -> {
                reqBulder.post(reqData.getUrl(), buildBody(reqData))
            }
            METHOD_PUT -> {
                reqBulder.put(reqData.getUrl(), buildBody(reqData))
            }
            METHOD_PATCH -> {
                reqBulder.patch(reqData.getUrl(), buildBody(reqData))
            }
            else -> {
                reqBulder.get(reqData.getUrl())
            }
        }
    }

    // POST/PUT/PATCH的body
    private fun buildBody(request: Request?): HttpBody? {
        // A request without a body gets a null HttpBody.
        if (request?.getBody() == null) return null

        val contentType: String? =
            if (request.getParamMap() != null) {
                // Only the two spellings "Content-Type" and "content-type" are checked; any other
                // casing leaves contentType null.
                var type = request.getParamMap()!!["Content-Type"]
                if (TextUtils.isEmpty(type)) {
                    type = request.getParamMap()!!["content-type"]
                }
                type
            } else
                null

        return object : HttpBody() {
            override fun getContent(): InputStream? {
                // This is an exact string match, so "application/x-www-form-urlencoded;
                // charset=UTF-8" goes to the JSON serializer instead.
                return if (CONTENT_TYPE_FORM == contentType) {
                    try {
                        // The form branch assumes the body is a Map; any other body throws here
                        // and is caught below.
                        @Suppress("UNCHECKED_CAST")
                        GsonFormSerializer().serialize(request.getBody() as Map<String, Any>)
                    }  catch (e: Exception) {
                        LogUtils.log("$TAG parsePostRequestParams error", e)
                        // Serialization errors are logged and give null content rather than
                        // failing the request.
                        null
                    }
                } else {
                    try {
                        GsonSerializer<Any>().serialize(request.getBody())
                    }  catch (e: Exception) {
                        LogUtils.log("$TAG parsePostRequestParams error", e)
                        null
                    }
                }
            }

            override fun getContentType(): MimeType {
                // Without a Content-Type entry the body is labelled application/json.
                return if (!TextUtils.isEmpty(contentType)) {
                    MimeType.parse(contentType)
                } else {
                    MimeType.parse(CONTENT_TYPE_JSON)
                }
            }

            override fun close() {

            }
        }
    }

    private fun readInputStreamAsBytes(inputStream: InputStream?, listener: OnHttpListener?): ByteArray? {
        // A null entity stream gives null data and no error.
        if (inputStream == null) return null

        val outStream = ByteArrayOutputStream()
        var result: ByteArray? = null
        try {
            val buffer = ByteArray(2048)
            var n: Int
            var total = 0
            // Progress is a running total, not the chunk size: for example, chunk reads of 2048
            // and then 952 bytes report 2048 and then 3000.
            while (inputStream.read(buffer, 0, 2048).also { n = it } != -1) {
                outStream.write(buffer, 0, n)
                total += n
                listener?.onProgress(total.toLong())
            }
            outStream.flush()
            result = outStream.toByteArray()
        } catch (e: Exception) {
            LogUtils.log("$TAG readInputStreamAsBytes error", e)
            // Non-IO exceptions are wrapped so that the IOException catch in sendRequest handles
            // them too.
            throw e as? IOException ?: IOException(e)
        } finally {
            // Both streams close whether the read succeeds or fails, so the response content is
            // released here.
            outStream.close()
            inputStream.close()
        }
        return result
    }

    private fun writeEntityToFile(httpRpcResponse: HttpRpcResponse, targetFile: File, listener: OnHttpListener?) {
        val body = httpRpcResponse.entity
        val content = body.content
        val buffer = ByteArray(4096)
        // FileOutputStream creates or truncates targetFile before any content is read.
        val output: OutputStream = FileOutputStream(targetFile)

        try {
            var count = 0
            var n = 0
            // A null content stream leaves an empty file and still counts as success.
            if (content != null) {
                while (content.read(buffer).also { n = it } != -1) {
                    output.write(buffer, 0, n)
                    count += n
                    listener?.onProgress(count.toLong())
                }
            }
            output.flush()
        } finally {
            content?.close()
            output.close()
        }
    }

    private fun addHeaders(
        request: Request,
        reqBulder: HttpRpcRequest.Builder
    ) {
        request.getParamMap()?.forEach {
            reqBulder.addHeader(it.key, it.value)
        }
    }

    companion object {
        private const val TAG = "OfflinePkgHttpAdapter"
        private const val METHOD_GET = "GET"
        private const val METHOD_POST = "POST"
        private const val METHOD_PUT = "PUT"
        private const val METHOD_PATCH = "PATCH"
        private const val CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"
        private const val CONTENT_TYPE_JSON = "application/json"
    }
}
