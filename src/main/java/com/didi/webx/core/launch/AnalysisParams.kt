/*
 * Parses a launch URL into entry parameters and stores them in the shared extra-parameter map of
 * ArgsStore. analyzeUrlAsync runs analyzeEnterParams on GlobalScope with exceptionHandler. That
 * method clears the map first and then takes one of two paths: for a URL that identifyLink
 * accepts, it stores the dchn path segment; otherwise it reads the query parameters, takes dchn
 * from webx-host values, and merges nested query strings before copying the top-level parameters
 * in. Each parse that gets past the switch and empty-URL checks ends with a tracking call and a
 * log of the final map.
 */
package com.didi.webx.core.launch

import com.didi.webx.core.AbsConvert
import com.didi.webx.core.exceptionHandler
import com.didi.webx.core.getPathSegment
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.isCloseLaunchEnterParams
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.trackEnterDchn
import java.net.URLDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 功能描述：解析H5启动外投页面入口PM
 */
class AnalysisParams : AbsConvert() {

    override fun getProtocols() = ArgsStore.getWebxUrls()

    override fun getJob() = null

    fun analyzeUrlAsync(url: String) {
        GlobalScope.launch(exceptionHandler) { analyzeEnterParams(url) }
    }

    private fun analyzeEnterParams(url: String) {
        if (isCloseLaunchEnterParams()) {
            return
        }
        // The clear comes before the empty-URL check, so an empty URL leaves the map empty. When
        // the switch returns early, values from an earlier launch stay in the map.
        ArgsStore.getExtraParams().clear()
        if (url.isEmpty()) {
            LogUtils.logInfo("--> analysisEnterDchn#url is empty.")
            return
        }
        if (identifyLink(url)) {
            // 取短链最后一段路径（"?" 之前）作为 dchn
            val dchn = getPathSegment(url)
            ArgsStore.addExtraParams(mapOf("dchn" to dchn))
        } else {
            val params = parseQueryParams(url).toMutableMap()
            if (params.isEmpty()) {
                return
            }
            for ((key, value) in params) {
                if (isWebxHost(value)) {
                    val dchn = getPathSegment(value)
                    ArgsStore.addExtraParams(mapOf("dchn" to dchn))
                } else {
                    var value1 = value
                    // A value is decoded only when it contains "%". A malformed escape throws
                    // IllegalArgumentException, and the raw value is kept. For example,
                    // "a%3D1%26b%3D2" decodes to "a=1&b=2", which contains "=" and so gets parsed
                    // and merged.
                    if (value.contains("%")) value1 = try {
                        URLDecoder.decode(value, "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        value
                    }
                    if (value1.contains("=")) {
                        val dParams = parseQueryParams(value1)
                        ArgsStore.getExtraParams().putAll(dParams)
                    }
                }
            }
            // Top-level keys with empty values are dropped when the nested merges already filled
            // that key. For "?dchn=&u=<webx link>", the dchn from the link survives instead of
            // being overwritten by "".
            val keys = mutableListOf<String>()
            for ((key, value) in params) {
                if (value.isEmpty()) keys.add(key)
            }
            if (keys.isNotEmpty()) {
                for (key in keys) {
                    val targetParam = ArgsStore.getExtraParams()
                    if (targetParam.containsKey(key)) {
                        params.remove(key)
                    }
                }
            }
            // Non-empty top-level values are copied last, so they overwrite nested values that
            // have the same key.
            ArgsStore.getExtraParams().putAll(params)
        }
        trackEnterDchn(url, ArgsStore.getExtraParams())
        LogUtils.logInfo("--> ArgsStore.enterParams=${ArgsStore.getExtraParams()}")
    }
}
