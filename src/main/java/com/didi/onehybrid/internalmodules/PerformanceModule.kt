/*
 * Receives page timing data from a web page through a JavaScript bridge, turns it into phase
 * durations and sends two reports. Differences between timestamps in the result JSON are written
 * into the shared runtimeInfo.renderInfo, and a tracking event is sent. The same JSON is then
 * extended with first-paint time, offline status, hit count, native timings and extras, and passed
 * to settingSupervisor.reportPerformance. After the report, the extras and hit counter in
 * runtimeInfo are reset, so each call uses what was gathered since the last successful one.
 */
package com.didi.onehybrid.internalmodules

import android.webkit.JavascriptInterface

import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.trackEvent
import com.didi.onehybrid.util.log.FusionLog

import org.json.JSONArray
import org.json.JSONObject

class PerformanceModule(
    @JvmField val runtimeInfo: FusionRuntimeInfo,
    @JvmField val settingSupervisor: FusionSettingSupervisor
) {
    @JvmField val logTag = "PerformanceModule"

    /**
     * The annotation lets page JavaScript call this method once the object is added to a WebView.
     */
    @JavascriptInterface
    fun sendPerformance(url: String, result: String, fcp: String, timeOrigin: Long) {
        FusionLog.logWithTag(logTag, "url is  $url")
        try {
            val re = JSONObject(result)
            FusionLog.logWithTag(logTag, "$re")

            // Declared outside the with block so the value assigned inside it can be reused later
            // in re.put.
            val offlineStatus: Int
            // 前端统计数据
            with(runtimeInfo.renderInfo) {
                // optLong gives 0 for a missing key, so a missing field makes a difference against
                // zero; for example, without navigationStart, lookupTime becomes the raw
                // domainLookupStart timestamp.
                val navigationStart = re.optLong("navigationStart")
                val redirectStart = re.optLong("redirectStart")
                val redirectEnd = re.optLong("redirectEnd")
                val fetchStart = re.optLong("fetchStart")
                val domainLookupStart = re.optLong("domainLookupStart")
                val domainLookupEnd = re.optLong("domainLookupEnd")
                val connectStart = re.optLong("connectStart")
                val connecEnd = re.optLong("connectEnd")
                val requestStart = re.optLong("requestStart")
                val responseStart = re.optLong("responseStart")
                val responseEnd = re.optLong("responseEnd")
                val domLoading = re.optLong("domLoading")
                val domComplete = re.optLong("domComplete")
                val domInteractive = re.optLong("domInteractive")
                val domContentLoadedEventEnd = re.optLong("domContentLoadedEventEnd")
                val loadEventStart = re.optLong("loadEventStart")
                val loadEventEnd = re.optLong("loadEventEnd")
                // dns
                lookupTime = domainLookupStart - navigationStart
                dnsTime = domainLookupEnd - domainLookupStart
                tcpTime = connecEnd - connectStart
                requestTime = responseStart - requestStart
                responseTime = responseEnd - responseStart
                domLoadTime = domInteractive - responseEnd
                jsTime = domContentLoadedEventEnd - domInteractive
                resLoadTime = loadEventStart - domContentLoadedEventEnd
                firstScreenTime = domContentLoadedEventEnd - navigationStart
                loadFinishTime = loadEventStart - fetchStart


                // track
                val trackMap = HashMap<String, Any>()
                trackMap["fk_url"] = url
                val isOfflineUrl = settingSupervisor.isOfflineUrl(url)
                // 1:离线包且有命中，2:离线包但无命中，0:其他
                offlineStatus = if (isOfflineUrl && runtimeInfo.hitCount.get() > 0) 1 else if (isOfflineUrl && runtimeInfo.hitCount.get() <= 0) 2 else 0
                trackMap["fk_is_offline"] = offlineStatus
                // loadTotal, dnsTotal, firstByteTime and responseTotal are read from renderInfo
                // rather than computed from re here.
                trackMap["fk_load_total"] = loadTotal
                trackMap["fk_redirect"] = redirectEnd - redirectStart
                trackMap["fk_cache"] = domainLookupStart - fetchStart
                trackMap["fk_dns"] = dnsTotal
                trackMap["fk_tcp"] = tcpTime
                trackMap["fk_first_byte"] = firstByteTime
                trackMap["fk_response"] = responseTotal
                trackMap["fk_dom_total"] =  domComplete - domLoading
                trackMap["fk_load_event"] = loadEventEnd - loadEventStart
                trackMap["fk_hit_count"] = runtimeInfo.hitCount.get()

                FusionLog.logWithTag(logTag, "track args $trackMap")
                trackEvent("tech_fusion_web_performace",trackMap)
            }

            // 加入第一次绘制内容耗时
            val fcpArray = JSONArray(fcp)
            // Only the first element of the fcp array is used; an empty array or a missing
            // startTime gives -1. If fcp is not a JSON array, the exception skips the report even
            // though the tracking event was already sent.
            val firstContentPaint = fcpArray.optJSONObject(0)
            val fcpT = firstContentPaint?.optLong("startTime", -1) ?: -1L
            re.put("fcp_t", fcpT)
            re.put("is_offline", offlineStatus)
            re.put("hit_count", runtimeInfo.hitCount.get())
            re.put("timeOrigin", timeOrigin)
            re.put("pageOnCreateTime",runtimeInfo.renderInfo.pageOnCreateTime)
            re.put("webviewCreateTime",runtimeInfo.renderInfo.webviewCreateTime)
            re.put("assemblerInitTime",runtimeInfo.renderInfo.assemblerInitCost)
            re.put("wv_init_start_t",runtimeInfo.renderInfo.wvInitStartTime)
            re.put("wv_loadrequest_start_t",runtimeInfo.renderInfo.wvLoadRequestStartTime)


            // 所有补充的统计信息
            for (entry in runtimeInfo.performanceExtras) {
                re.put(entry.key, entry.value)
            }

            settingSupervisor.reportPerformance(url, re)
            // Reset happens only after a successful report; if anything above throws, extras and
            // hit count carry over to the next call.
            runtimeInfo.performanceExtras.clear()
            runtimeInfo.hitCount.set(0)
            FusionLog.logWithTag(logTag, "${runtimeInfo.renderInfo} offline is $offlineStatus")

        } catch (e: Throwable) {
            // Any failure, including a malformed result string, is only printed, and no report is
            // sent.
            e.printStackTrace()
        }

    }
}
