/*
 * Checks for package updates and downloads package zips over HTTP, reporting each attempt to a
 * tracker. fetchUpdates throttles requests, builds the request body and URL through
 * buildUpdateRequest, and passes any non-empty response text to
 * PkgConfigHelper.handleUpdateResponse. downloadPkgZip fetches one zip and hands a successful file
 * to PkgManager.handlePkgZip. It removes the URL from PkgManager.runningUrls when the app is in
 * the background and when the HTTP response reports an error. The one mutable field,
 * lastUpdateTime, is shared by every fetchUpdates call on the single instance.
 */
package com.didichuxing.pkg.download.core

import android.os.SystemClock
import android.text.TextUtils
import com.didi.crossplatform.track.model.EngineItem
import com.didichuxing.pkg.download.debug.DebugProperties
import com.didichuxing.pkg.download.http.HttpHandle
import com.didichuxing.pkg.download.http.HttpListener
import com.didichuxing.pkg.download.http.Response
import com.didichuxing.pkg.download.log.LogUtils
import com.didichuxing.pkg.download.pojo.UpdateBean
import com.didichuxing.pkg.download.report.TrackReporter
import com.didichuxing.pkg.download.tools.NetUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class DownloadService private constructor() {

    private val tag = "DownloadService"
    /**
     * elapsedRealtime value, in milliseconds, of the last update request that passed the throttle;
     * it starts at 0.
     */
    private var lastUpdateTime: Long = 0

    fun downloadPkgZip(pkg: UpdateBean.PkgsBean, zipFile: File, pkgTempDir: File, pkgCacheDir: File, downloadUrl: String, sign: String?, isIncrement: Boolean = false) {
        try {
            // Downloads are refused while the app is in the background. The URL is released from
            // runningUrls so that a later attempt for the same URL is not blocked.
            if (AppStateTracker.STATE_BACKGROUND == AppStateTracker.state) {
                LogUtils.log("$tag downloadPkgZip($isIncrement) 下载失败：当前在后台!")
                PkgManager.instance.runningUrls.remove(downloadUrl)
                return
            }
            val pTracker = TrackReporter.createTracker(pkg.key, pkg.version)
            val params = TrackReporter.buildParams(pkg.type);
            if (isIncrement) {
                // An incremental download is tagged 1 only when its URL equals the first value of
                // pkg.incrementUrl, so any other URL used for an incremental download reports 0.
                params["is_increment"] = if (downloadUrl == pkg.incrementUrl?.first) 1 else 0
            }
            pTracker.trackStart(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, params)
            HttpHandle.getInstance().download(downloadUrl, zipFile, object : HttpListener() {
                override fun onResponse(response: Response) {
                    if (!TextUtils.isEmpty(response.errorMsg)) {
                        //请求错误
                        LogUtils.log("$tag downloadPkgZip($isIncrement)下载失败：" + pkg.toString() + "," + response.errorMsg)
                        // The error code is the HTTP status code if present, otherwise the library
                        // error code, otherwise -9977.
                        pTracker.trackEnd(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, false, response.errorMsg
                                ?: "", response.statusCode?.toInt()
                                ?: response.errorCode?.toInt() ?: -9977, params);
                        PkgManager.instance.runningUrls.remove(downloadUrl)
                    } else {
                        pTracker.trackEnd(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, true, "", 0, params);
                        LogUtils.log("$tag ($isIncrement)模块下载成功：" + pkg.toString())
                        // On success, runningUrls is left unchanged here and the zip goes to
                        // handlePkgZip with the same directories, URL, sign and increment flag.
                        PkgManager.instance.handlePkgZip(zipFile, pkg, pkgTempDir, pkgCacheDir, downloadUrl, sign, isIncrement)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("$tag downloadPkgZip($isIncrement)error!", e)
        }
    }

    fun fetchUpdates(event: String) {
        val now = SystemClock.elapsedRealtime()
        // A throttled call returns before anything is tracked or sent.
        if (isUpdateThrottled(now)) return;
        val pTracker = TrackReporter.createTracker()
        TrackReporter.reportEvent(pTracker, EngineItem.CommonIndicator.UPDATE_CONFIG)
        val (params, url) = buildUpdateRequest(event)
        HttpHandle.getInstance().post(url, params, object : HttpListener() {
            override fun onResponse(response: Response) {
                val data = response.originalData
                // A null or empty body counts as a failure even when no error message is set. The
                // code falls back through status code, error code and -9977, as in downloadPkgZip.
                if (data == null || data.isEmpty()) {
                    TrackReporter.reportError(pTracker, EngineItem.CommonIndicator.UPDATE_CONFIG, false, response.errorMsg
                            ?: "", response.statusCode?.toInt()
                            ?: response.errorCode?.toInt() ?: -9977);
                    LogUtils.log("$tag  请求配置出错：statusCode:" + response.statusCode + ",errorCode" + response.errorCode + ",errorMsg:" + response.errorMsg)
                } else {
                    // The bytes are decoded with the platform default charset.
                    val result = String(data)
                    LogUtils.log("$tag 请求配置花费时间:" + (SystemClock.elapsedRealtime() - now) + "ms,内容：" + result)
                    PkgConfigHelper.instance.handleUpdateResponse(pTracker,result)
                }
            }
        })
    }

    private fun isUpdateThrottled(now: Long): Boolean {
        if (AppStateTracker.STATE_BACKGROUND == AppStateTracker.state) {
            LogUtils.log("$tag getUpdates intercept,当前在后台!")
            return true
        }
        // The gap is truncated to whole seconds. For example, now = 125000 and lastUpdateTime =
        // 70000 give 55, so the call is throttled.
        val timeGap = (now - lastUpdateTime) / 1000
        if (timeGap < 60) {
            LogUtils.log("$tag getUpdates not 60s,当前间隔：$timeGap")
            return true
        }
        // The timestamp is recorded before the request is sent, so a failed request still blocks
        // the next one for 60 seconds.
        lastUpdateTime = now
        return false
    }

    private fun buildUpdateRequest(event: String): Pair<Map<String, Any?>, String> {
        val params = HashMap<String, Any?>()
        val modeJson = JSONObject()
        // If any put throws, the fields already added stay in modeJson and the request still goes
        // out with them.
        try {
            modeJson.put("network", NetUtils.getNetworkType(DownloadMgr.appContext))
                    .put("event", event)
                    .put("sdk_version", "1.8.0")
                    .put("os_type", "android")
            if (!TextUtils.isEmpty(DownloadMgr.pkgConfig.appVersion)) {
                modeJson.put("app_version", DownloadMgr.pkgConfig.appVersion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("$tag getUpdates modeJson error", e)
        }
        params["mode"] = modeJson

        params["xenv"] = DownloadMgr.pkgConfig.xenv

        val pkgsArray = JSONArray()
        val resourcePkgs = PkgManager.instance.pkgsByKey
        // Only packages with a non-empty key and version are sent, and type is added only when it
        // is non-null. A failure on one package skips just that package.
        for ((_, resourcePkg) in resourcePkgs) {
            try {
                if (!TextUtils.isEmpty(resourcePkg.key) && !TextUtils.isEmpty(resourcePkg.version)) {
                    val pkgJson = JSONObject().put("key", resourcePkg.key)
                            .put("version", resourcePkg.version)
                    resourcePkg.type?.let { pkgJson.put("type", it) }
                    pkgsArray.put(pkgJson)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.log("$tag getUpdates pkgsJson error", e)
            }
        }
        params["pkgs"] = pkgsArray

        // A configured host takes priority. Otherwise DebugProperties.env 2 or 1 selects a fixed
        // endpoint, and any other value selects the default one.
        val url = when {
            !TextUtils.isEmpty(DownloadMgr.pkgConfig.host) -> {
                DownloadMgr.pkgConfig.host!! + "/pkgs/getUpdates"
            }
            2 == DebugProperties.env -> {
                "https://offline-pkg-dev.example/pkgs/getUpdates"
            }
            1 == DebugProperties.env -> {
                "https://offline-pkg-pre.example/pkgs/getUpdates"
            }
            else -> {
                "https://offline-pkg.example/pkgs/getUpdates"
            }
        }
        LogUtils.log("$tag 请求url：$url,请求getUpdate参数:$params")
        return Pair(params, url)
    }

    /**
     * The holder object creates the only instance, which the private constructor makes the single
     * way to obtain one.
     */
    private object SingletonHolder {
        val service = DownloadService()
    }

    companion object {
        val instance: DownloadService = SingletonHolder.service
    }
}
