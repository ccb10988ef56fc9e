package com.didiglobal.rabbit

import com.didiglobal.rabbit.bridge.RabbitConfig
import com.didiglobal.rabbit.bridge.RequestListenerManager
import com.didiglobal.rabbit.bridge.RequestResponseNotify
import com.didiglobal.rabbit.bridge.ResponseListenerManager
import com.didiglobal.rabbit.util.BlockingWatchDog
import com.didiglobal.rabbit.util.NetWorkUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer

/**
 * The app's network library: decorates OkHttp clients with its dns, the app's interceptors, the
 * request/response listeners and the blocking watchdog.
 */
class Rabbit private constructor() {

    @Volatile
    var config: RabbitConfig? = null
        private set

    fun init(config: RabbitConfig) {
        this.config = config
        BlockingWatchDog.start()
    }

    /**
     * Returns client with the library's setup; a client that already has it comes back as is.
     */
    fun parseClient(client: OkHttpClient): OkHttpClient {
        if (client.interceptors().any { it is NotifyInterceptor }) return client
        val builder = client.newBuilder()
        config?.dns?.let { builder.dns(it) }
        config?.loaderInterceptor?.getInterceptors()?.forEach { builder.addInterceptor(it) }
        builder.addInterceptor(NotifyInterceptor)
        val network = builder.networkInterceptors()
        val watched = network.map { WatchedInterceptor(it) }
        network.clear()
        network.add(RabbitBridgeInterceptor)
        network.addAll(watched)
        network.add(LastNetInterceptorLong)
        return builder.build()
    }

    /** A builder of a new client with the library's setup. */
    fun newClientBuilder(): OkHttpClient.Builder = parseClient(OkHttpClient()).newBuilder()

    /** Starts the watchdog record of the network chain. */
    private object RabbitBridgeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            BlockingWatchDog.watchInterceptor(chain.request(), this)
            return chain.proceed(chain.request())
        }
    }

    /** Ends the watchdog record of the network chain. */
    private object LastNetInterceptorLong : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            BlockingWatchDog.watchInterceptor(chain.request(), this)
            return chain.proceed(chain.request())
        }
    }

    private class WatchedInterceptor(val inner: Interceptor) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            BlockingWatchDog.watchInterceptor(chain.request(), inner)
            return inner.intercept(chain)
        }
    }

    /**
     * Tells the request and response listeners of each call (only while there are listeners).
     * Bodies are passed as text when printable and at most MAX_BODY bytes, else as "".
     */
    private object NotifyInterceptor : Interceptor {
        private const val MAX_BODY = 64L * 1024

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (RequestListenerManager.getListeners().isNotEmpty()) {
                var body = ""
                val requestBody = request.body()
                if (NetWorkUtil.isBodyAllowed(request) && requestBody != null &&
                    !NetWorkUtil.hasCompressedEncoding(request.headers()) &&
                    requestBody.contentLength() in 0..MAX_BODY
                ) {
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    if (NetWorkUtil.isPrintable(buffer)) body = buffer.readUtf8()
                }
                RequestResponseNotify.notifyRequest(request, body)
            }
            val response = chain.proceed(request)
            if (ResponseListenerManager.getListeners().isNotEmpty()) {
                var body = ""
                var size = response.body()?.contentLength() ?: -1L
                if (!NetWorkUtil.hasCompressedEncoding(response.headers())) {
                    val peeked = response.peekBody(MAX_BODY)
                    val bytes = peeked.bytes()
                    val buffer = Buffer().write(bytes)
                    if (NetWorkUtil.isPrintable(buffer)) body = String(bytes, Charsets.UTF_8)
                    if (size < 0) size = bytes.size.toLong()
                }
                RequestResponseNotify.notifyResponse(response, body, size)
            }
            return response
        }
    }

    companion object {
        @JvmStatic
        val instance = Rabbit()
    }
}
