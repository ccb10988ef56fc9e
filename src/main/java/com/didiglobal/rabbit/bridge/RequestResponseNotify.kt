/*
 * Builds RequestMsg and ResponseMsg snapshots from OkHttp objects and passes them to the listeners
 * held by RequestListenerManager or ResponseListenerManager. Delivery runs later on a
 * Dispatchers.Default coroutine, so the calling thread never waits for listeners.
 */
package com.didiglobal.rabbit.bridge

import com.didiglobal.rabbit.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response

/**
 * 发送消息到网络请求观察监听者
 */
object RequestResponseNotify {

    /**
     * 发送请求至网络请求监听者
     */
    @JvmStatic
    fun notifyRequest(request: Request, bodyString: String) {
        val url = request.url()
        val headers = request.headers()
        val requestBody = request.body()
        // This is -1 when there is no body, and contentLength can also return -1 when the length
        // is unknown.
        val bodySize = requestBody?.contentLength() ?: -1L
        val requestMsg = RequestMsg(url, headers, bodyString, bodySize)
        GlobalScope.launch (Dispatchers.Default) {
            RequestListenerManager.getListeners().forEach {
                // Each listener is guarded on its own, so one that throws is logged and the rest
                // still get the message.
                try {
                    it.onRequest(requestMsg)
                } catch (e: Throwable) {
                    Logger.error("RequestListenerManager", "onRequest listener error", e)
                }
            }
        }
    }

    /**
     * 发送响应至网络请求监听者
     */
    @JvmStatic
    fun notifyResponse(response: Response, bodyString: String, chainSize: Long) {
        val request = response.request()
        val responseCode = response.code()
        val headers = response.headers()
        // chainSize is stored unchanged as bodySize.
        val responseMsg = ResponseMsg(request, responseCode, headers, bodyString, chainSize)
        GlobalScope.launch(Dispatchers.Default) {
            ResponseListenerManager.getListeners().forEach {
                try {
                    it.onResponse(responseMsg)
                } catch (e: Throwable) {
                    Logger.error("ResponseListenerManager", "onResponse listener error", e)
                }
            }
        }
    }

}
