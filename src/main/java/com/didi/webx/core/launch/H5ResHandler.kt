/*
 * Turns a launch URL into a short link and a dchn, fetches H5 launch resources for them, saves the
 * result in ArgsStore's nested params under the short link, and notifies listeners.
 * analyzeUrlAsync runs analyzeUrl on Dispatchers.Default. analyzeUrl either stops with a
 * trackAnalysisUrlFail code (1 switch closed, 2 empty URL, 3 no query params or no webx link, 4 no
 * dchn) or tracks the start and calls requestH5Res. Once requestH5Res is reached, it calls
 * trackConvertUrlEnd and notifyLoadComplete on both success and failure, so listeners always hear
 * back.
 */
package com.didi.webx.core.launch

import com.didi.webx.core.AbsConvert
import com.didi.webx.core.ListenerManager
import com.didi.webx.core.exceptionHandler
import com.didi.webx.net.ApiRepository
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.isCloseLaunchLoadH5res
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.trackAnalysisUrlFail
import com.didi.webx.util.trackConvertUrlEnd
import com.didi.webx.util.trackConvertUrlStart
import com.google.gson.Gson
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 功能描述：H5启动页资源数据处理PM
 */
class H5ResHandler : AbsConvert() {

    override fun getProtocols() = ArgsStore.getWebxUrls()

    private var job: Job? = null

    override fun getJob() = job

    fun analyzeUrlAsync(url: String, params: Map<String, Any>?) {
        GlobalScope.launch(Dispatchers.Default + exceptionHandler) {
            analyzeUrl(url, params)
        }
    }

    suspend fun analyzeUrl(url: String, params: Map<String, Any>?) {
        if (isCloseLaunchLoadH5res()) {
            LogUtils.logInfo("--> Launch, isCloseLoadH5Res = true.")
            trackAnalysisUrlFail(1, url = url, params = params)
            return
        }
        if (url.isEmpty()) {
            LogUtils.logInfo("--> analysisUrl#url is empty.")
            trackAnalysisUrlFail(2, url = url, params = params)
            return
        }
        var link = ""
        var dchn = ""
        if (identifyLink(url)) {
            link = url
            // 取短链最后一段路径（"?" 之前）作为 dchn
            val pos1 = try {
                // For "a/b/abcd?e=1", the part before "?" is "a/b/abcd" and its last segment is
                // "abcd". Without "?", the text after the last "/" is used. Without any "/", the
                // result is "".
                if (url.contains("/") && url.contains("?")) url.substringBefore("?").substringAfterLast("/", "")
                else if (url.contains("/")) url.substring(url.lastIndexOf("/") + 1) else ""
            } catch (e: Exception) {
                ""
            }
            // Segments of three or fewer characters are rejected. "abcd" is kept, but "abc"
            // becomes "" and later fails with code 4.
            dchn =
                if (pos1.isEmpty() || pos1.length <= 3) "" else pos1
        } else {
            val queryParams = parseQueryParams(url)
            if (queryParams.isEmpty()) {
                LogUtils.logInfo("--> analysisUrl# Param.isEmpty().")
                trackAnalysisUrlFail(3, url = url, params = params)
                return
            }
            var isLink = false
            dchn = ""
            // Every parameter is checked, so the last webx-host value sets link and dchn. A plain
            // "dchn" key is taken raw, without decoding or the length filter, and it only wins if
            // it comes after the last webx link.
            for (map in queryParams) {
                val pos1 = map.value
                val dString = if (pos1.contains("%")) {
                    try {
                        URLDecoder.decode(pos1, "UTF-8")
                    } catch (e: Exception) {
                        pos1
                    }
                } else {
                    pos1
                }
                if (isWebxHost(dString)) {
                    dchn = try {
                        if (dString.contains("/") && dString.contains("?")) dString.substringBefore("?").substringAfterLast("/", "")
                        else if (dString.contains("/")) dString.substring(
                            dString.lastIndexOf("/") + 1
                        ) else ""
                    } catch (e: Exception) {
                        ""
                    }
                    dchn = if (dchn.isEmpty()) "" else if (dchn.length <= 3) "" else dchn
                    link = dString
                    isLink = true
                } else {
                    if (map.key == "dchn") {
                        dchn = map.value
                    }
                }
            }
            // A plain dchn parameter alone is not enough, because a webx link is required for the
            // short link passed to the request.
            if (!isLink) {
                LogUtils.logInfo("--> analysisUrl#isWebxHost = false.")
                trackAnalysisUrlFail(3, url = url, params = params)
                return
            }
        }
        if (dchn.isEmpty()) {
            LogUtils.logInfo("--> analysisUrl#dchn.isEmpty().")
            trackAnalysisUrlFail(4, url = url, params = params)
            return
        }
        trackConvertUrlStart(0, dchn, url, params)
        requestH5Res(url, link, dchn, params)
    }

    suspend fun requestH5Res(
        webxUrl: String, shortUrl: String,
        dchn: String, params: Map<String, Any>?
    ) {
        val time = System.currentTimeMillis()
        // Defaults to true when "is_preload_h5" is missing or is not a Boolean.
        val isH5 = params?.get("is_preload_h5") as? Boolean ?: true
        val h5Res = ApiRepository.fetchLaunchH5Res(shortUrl, dchn, isH5)
        val durigTime = System.currentTimeMillis() - time
        var h5ResMap: Map<String, Any?> = mutableMapOf()
        val resError = h5Res.getOrNull()?.errNo
        // Success needs both a successful Result and errNo equal to 0. Any other outcome leaves
        // h5ResMap empty.
        if (h5Res.isSuccess && resError == 0) {
            //修改数据
            LogUtils.logInfo("--> requestH5Res success，durigTime = $durigTime, result = $h5Res")
            val resConvert = h5Res.getOrNull()?.data
            val longUrl = resConvert?.conf?.url
            // dist is serialized with Gson and re-parsed as a JSONObject. A null dist serializes
            // to "null", which JSONObject rejects, so the fallback is an empty object.
            val data = try {
                JSONObject(Gson().toJson(resConvert?.dist))
            } catch (e: Exception) {
                JSONObject()
            }
            // webx_long_url may be null when conf or its url is missing. The API time is stored as
            // a string of milliseconds.
            h5ResMap = mapOf(
                "webx_short_url" to shortUrl,
                "webx_long_url" to longUrl,
                "webx_h5_res" to data,
                "dchn" to dchn,
                "webx_api_time" to durigTime.toString()
            )
            //全局保存H5资源文件
            ArgsStore.getNestedParams().put(shortUrl, h5ResMap)
            LogUtils.logInfo("--> h5ResMap = ${ArgsStore.getNestedParams()}")
        } else {
            //请求失败
            LogUtils.logError("--> requestH5Res failure result = $h5Res")
        }
        trackConvertUrlEnd(dchn, webxUrl, params)
        ListenerManager.notifyLoadComplete(h5ResMap)

    }

}
