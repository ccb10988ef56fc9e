/*
 * Turns a short launch link into native and H5 target URLs and reports the outcome to a callback
 * as a ConvertResult. convert claims the Launch.started flag, checks the link with identifyLink
 * and the network switch, and then hands off to shortToLong. shortToLong starts one coroutine,
 * held in mLaunchJob. That coroutine filters the link's query parameters, stores them as a
 * TemporaryModel, requests the long link, and tracks and reports the result. cancelConvert resets
 * started and clears mLaunchJob, so a later convert call can start again.
 */
package com.didi.webx.core.launch

import com.didi.webx.core.AbsConvert
import com.didi.webx.core.buildConvertResult
import com.didi.webx.core.exceptionHandler
import com.didi.webx.entity.ConvertResult
import com.didi.webx.entity.TemporaryModel
import com.didi.webx.net.ApiRepository
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.isCoverRequestClosedAtLaunch
import com.didi.webx.util.getLaunchAllowParams
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.trackLaunchCover
import com.didi.webx.util.trackLaunchCoverCheck
import com.didi.webx.util.trackLaunchLinkCheck
import com.didi.webx.util.trackLaunchSetUrlParams
import com.didi.webx.util.trackRequestFailed
import com.didi.webx.util.trackRequestSuccess
import com.didi.webx.util.trackSetDhcn
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UrlConvert : AbsConvert() {

    /**
     * 取消协程Job
     */
    private var mLaunchJob: Job? = null

    /**
     * Hands the running launch coroutine to AbsConvert; it is null when no conversion is in
     * flight.
     */
    override fun getJob(): Job? {
            LogUtils.logInfo("--> Launch job cancel .")
            return mLaunchJob
        }

    override fun getProtocols(): List<String>? {
        return ArgsStore.getWebxUrls()
    }

    /**
     * Runs after every callback in this class: started goes back to false so convert can claim it
     * again, and mLaunchJob is cleared so the guard in shortToLong lets a new job start.
     */
    override fun cancelConvert() {
        super.cancelConvert()
        LogUtils.logInfo("--> Launch mLaunchJob cancel .")
        Launch.started.set(false)
        mLaunchJob = null
    }

    /**
     * 解析启动参数
     * @param shortLink 短链接
     */
    suspend fun analysisWebxParams(shortLink: String): Map<String, String>? {
        // Runs on the IO dispatcher. It returns null when the allow-list is empty or the link has
        // no query parameters, and otherwise keeps only the allow-listed keys in allow-list order.
        // For example, allow-list [a, b] and link ?b=2&c=3 give {b=2}. When nothing matches, the
        // result is an empty map, not null, and no tracking event is sent.
        return withContext(Dispatchers.IO) {
            val params = getLaunchAllowParams()
            if (params.isNullOrEmpty()) {
                LogUtils.logError("--> apollo需要解析的九章参数为空")
                return@withContext null
            }

            val mapParam = parseQueryParams(shortLink)

            if (mapParam.isEmpty()) {
                LogUtils.logError("--> 拉端url没有拼接参数")
                return@withContext null
            }

            val resultMap = LinkedHashMap<String, String>()

            for (item in params) {
                if (mapParam.containsKey(item)) {
                    // A key that is present with a null value is stored as an empty string.
                    resultMap[item] = mapParam[item] ?: ""
                }
            }

            if (resultMap.isNotEmpty()) {
                trackLaunchSetUrlParams(shortLink)
            }
            return@withContext resultMap
        }

    }

    /**
     * 启动端转换起点
     *
     * @param shortLink 短链接
     * @param callback 回调
     */
    fun convert(shortLink: String, callback: (ConvertResult) -> Unit) {
        val launch = Launch
        // compareAndSet(false, true) fails only when started is already true, so a conversion
        // already underway ends this call without invoking the callback. started stays true until
        // cancelConvert resets it.
        if (!launch.started.compareAndSet(false, true)) {
            LogUtils.logInfo("--> Launch.hasRequest = true, return.")
            return
        }
        launch.started.set(true)

        // Failure reports code -2 and then resets state through cancelConvert before returning.
        if (identifyLink(shortLink)) {
            trackLaunchLinkCheck(shortLink, true)
            LogUtils.logInfo("--> Launch identifyLink success.")
        } else {
            trackLaunchLinkCheck(shortLink, false)
            LogUtils.logInfo("--> Launch identifyLink failure.")
            callback.buildConvertResult {
                this.code = -2
                this.errorMsg = "\u4e0d\u662f\u4e5d\u7ae0\u4f53\u7cfb\u7684\u94fe\u63a5!"
            }
            cancelConvert()
            return
        }

        // The request goes ahead only when isCoverRequestClosedAtLaunch() is true. Otherwise code -3
        // is reported.
        if (!isCoverRequestClosedAtLaunch()) {
            trackLaunchCoverCheck(shortLink)
            LogUtils.logInfo("--> Launch apollo not allow net request.")
            callback.buildConvertResult {
                this.code = -3
                this.errorMsg = "apollo\u7f51\u7edc\u8bf7\u6c42\u5f00\u5173\u5173\u95ed\uff01"
            }
            cancelConvert()
            return
        }

        LogUtils.logInfo("--> Launch apollo allow net request.")
        shortToLong(shortLink, callback)

    }

    suspend fun paramMapToBean(webxParams: Map<String, String>?) {
        // Runs on the Main dispatcher, and exceptions go to exceptionHandler. The map is
        // round-tripped through Gson JSON, so only keys matching TemporaryModel's field names land
        // in the model; Gson skips unknown keys.
        withContext(Dispatchers.Main + exceptionHandler) {
            // A null or empty map leaves ArgsStore.getTemporaryModel() unchanged.
            if (webxParams.isNullOrEmpty()) {
                return@withContext
            }
            val jsonParam: String = Gson().toJson(webxParams)
            val param: TemporaryModel = Gson().fromJson(jsonParam, TemporaryModel::class.java)
            ArgsStore.setTemporaryModel(param)
            LogUtils.logInfo("--> launch temporaryModel = ${ArgsStore.getTemporaryModel()}")

        }
    }

    private fun shortToLong(shortLink: String, callback: (ConvertResult) -> Unit) {
        LogUtils.logInfo("--> Launch shortToLong start.")
        // Only one launch job may run at a time. A second call returns here without invoking the
        // callback.
        if (mLaunchJob != null) {
            LogUtils.logInfo("--> Launch last awakeJob is executing... return")
            return
        }

        // The steps run in sequence inside the coroutine: filter params, store the model, then
        // fetch. webxParams may be null and is passed to the fetch unchanged.
        mLaunchJob = GlobalScope.launch(Dispatchers.Default + exceptionHandler) {
            // analyse webx params
            val webxParams: Map<String, String>? = analysisWebxParams(shortLink)

            // convert webxParams to bean
            paramMapToBean(webxParams)

            // The timing covers only the short-to-long request, not the parameter parsing before
            // it.
            val startTime = System.currentTimeMillis()
            val result = ApiRepository.fetchLaunchShortToLongLink(shortLink, webxParams)

            val duringTime = System.currentTimeMillis() - startTime
            LogUtils.logInfo("--> shortToLong duringTime=$duringTime ms, result = $result")

            // requestJson stays empty if serializing ApiRepository.launchConvert throws.
            var requestJson = ""
            try {
                requestJson = Gson().toJson(ApiRepository.launchConvert)
            } catch (e: Exception) {
            }

            // A successful Result is split again by errNo. Only errNo 0 yields code 0; any other
            // errNo, or a null body, is passed through as the code, which may be null.
            if (result.isSuccess) {
                val resultData = result.getOrNull()
                if (resultData != null && resultData.errNo == 0) {
                    val responseSuc = Gson().toJson(resultData.data)
                    trackRequestSuccess(
                        duringTime,
                        request = requestJson,
                        response = responseSuc
                    )

                    trackLaunchCover(0, ApiRepository.launchConvert, responseSuc)
                    LogUtils.logInfo("--> success data = ${resultData.data}")

                    val nativeUrl = resultData.data?.conf?.native
                    val h5Url = resultData.data?.conf?.url

                    // The tracked URL prefers nativeUrl unless it is null or empty. For example,
                    // native "" with a non-empty h5Url tracks h5Url.
                    trackSetDhcn(
                        dhcn = ArgsStore.getDchn(),
                        url = if (!nativeUrl.isNullOrEmpty()) nativeUrl else h5Url
                    )

                    callback.buildConvertResult {
                        this.code = 0
                        this.nativeUrl = nativeUrl
                        this.h5Url = h5Url
                        this.errorMsg = "\u6362\u94fe\u6210\u529f"
                    }
                } else {
                    trackRequestFailed(
                        duringTime,
                        resultData?.errNo,
                        resultData?.errMsg,
                        requestJson
                    )
                    trackLaunchCover(
                        resultData?.errNo,
                        ApiRepository.launchConvert,
                        resultData?.errMsg
                    )
                    LogUtils.logError("--> failure errNo= ${resultData?.errNo}, errMsg=${resultData?.errMsg}")

                    callback.buildConvertResult {
                        this.code = resultData?.errNo
                        this.errorMsg = resultData?.errMsg
                    }
                }

            } else if (result.isFailure) {
                LogUtils.logError("--> failure result = $result")
                trackRequestFailed(
                    duringTime,
                    -1,
                    result.toString(),
                    requestJson
                )
                trackLaunchCover(
                    -1,
                    ApiRepository.launchConvert,
                    result.toString()
                )
                callback.buildConvertResult {
                    this.code = -1
                    this.errorMsg = result.toString()
                }
            }
            // This runs after whichever callback fired and frees the flag and job for the next
            // convert call.
            cancelConvert()
        }
    }

}
