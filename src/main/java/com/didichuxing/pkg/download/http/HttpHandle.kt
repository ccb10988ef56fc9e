/*
 * Wraps one network adapter behind a lazily created single instance and adds shared request setup.
 * post builds a Request carrying city and token parameters, the POST method and a JSON body made
 * from the given map, then passes it to the adapter. download removes any old target file and
 * hands the transfer to the adapter. Results arrive through the listener, while exceptions thrown
 * synchronously by download are only logged.
 */
package com.didichuxing.pkg.download.http

import android.text.TextUtils
import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.log.LogUtils
import org.json.JSONObject
import java.io.File

class HttpHandle private constructor() {
    private val adapter: IHttpAdapter                           // 网络适配器
    private val tag = "HttpHandler"

    /**
     * The adapter is picked once, on the first getInstance call, so DownloadMgr.provider must be
     * set before then; later changes to it are not seen.
     */
    init {
        this.adapter = if (DownloadMgr.provider.httpAdapter != null
        )
            DownloadMgr.provider.httpAdapter!!
        else
            OfflinePkgHttpAdapter()
    }

    /**
     * Replaces the request's whole parameter map; a null or empty cityId or token is left out, so
     * an empty config sends no parameters at all.
     */
    fun addCommonParams(request: Request) {
        val config = DownloadMgr.pkgConfig
        var params = HashMap<String, String>()
        if (!TextUtils.isEmpty(config.cityId)) {
            params["cityid"] = config.cityId!!
        }
        if (!TextUtils.isEmpty(config.token)) {
            params["token"] = config.token!!
        }
        request.setParamMap(params)
    }

    fun download(url: String, file: File, listener: HttpListener?) {
        try {
            if (file.exists()) {
                file.delete()
            }
            adapter.download(url, file, listener)
        } catch (e: Exception) {
            LogUtils.log("$tag download error", e)
        }
    }

    fun post(url: String, body: Map<String, Any?>, listener: HttpListener?) {
        val request = Request(url)
        addCommonParams(request)
        request.setMethod("POST")

        val json = mapToJson(body)
        request.setBody(json)
        adapter.sendRequest(request, listener)
    }

    /**
     * Entries whose put throws, such as a Double NaN value, are logged and skipped, so the rest of
     * the map still ends up in the JSON.
     */
    fun mapToJson(map: Map<String, Any?>?): JSONObject? {
        if (map == null) return null
        val json = JSONObject()
        map.forEach {
            try {
                json.put(it.key, it.value)
            } catch (e: Exception) {
                LogUtils.log("$tag covertMap error", e)
            }
        }
        return json
    }

    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = HttpHandle()
    }
}
