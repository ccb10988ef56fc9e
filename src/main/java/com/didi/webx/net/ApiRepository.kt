/*
 * Builds and sends the link-conversion, page-mapping and init requests of the WebX flow, filling
 * each request body from ArgsStore state and from pieces parsed out of a short link. Each suspend
 * function hands a block to NetRequestManager.doRequest, which runs the call on the lazily created
 * RPC service and returns the outcome as a Result. The two short-to-long-link calls keep the body
 * they built in launchConvert or operationConvert, where other code can read it. BASE_URL is read
 * only when the RPC service is first created.
 */
package com.didi.webx.net

import com.didi.webx.core.getApplicationContext
import com.didi.webx.core.getPathSegment
import com.didi.webx.core.getUnderscoreSuffix
import com.didi.webx.core.toInnerXpos
import com.didi.webx.entity.Args
import com.didi.webx.entity.BaseParams
import com.didi.webx.entity.ReqConvert
import com.didi.webx.entity.RespConvert
import com.didi.webx.net.entity.ResponseResult
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.getOmegaId
import com.didi.webx.util.reportDataLinkList
import com.didi.webx.util.trackGetXpos
import com.didi.webx.util.trackRequestParam
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiRepository {

    /** Where the link service is reached (setting webx.api.baseUrl); set before the first request. */
    @JvmStatic
    var BASE_URL = System.getProperty("webx.api.baseUrl", "https://api.service.example")
    /**
     * Launch requests send MODE_ONE as di_invoke, while click requests send 0.
     */
    const val MODE_ONE = 1
    const val MODE_TWO = 2

    /**
     * Body of the most recent fetchLaunchShortToLongLink call. It is null until that call first
     * runs and is replaced on every call.
     */
    var launchConvert: ReqConvert? = null
    /**
     * Body of the most recent fetchOperationShortToLongLink call, with the same lifetime rules as
     * launchConvert.
     */
    var operationConvert: ReqConvert? = null

    /**
     * Created on the first use of api, inside a request block, with the BASE_URL current at that
     * moment. Later changes to BASE_URL do not reach the existing service.
     */
    private val apiLazy = lazy { RpcServiceFactory(getApplicationContext()).newRpcService(IApi::class.java, BASE_URL) }
    private val api by apiLazy

    //获取启动页h5的响应数据
    suspend fun fetchLaunchH5Res(shortLink: String, dchn: String, isPreLoadH5: Boolean): Result<ResponseResult<RespConvert>> {
        // The reified token keeps the full generic type, so the response can be parsed into
        // ResponseResult<RespConvert> despite erasure.
        val typeToken = typeToken<ResponseResult<RespConvert>>()
        return NetRequestManager.doRequest(typeToken) {
            LogUtils.logInfo("--> request getLaunchH5Res")
            // Here dchn comes from the caller, while xsc and pass-through are parsed from the
            // short link.
            val xsc = parseXsc(shortLink)
            val passThrough = parsePassThrough(shortLink)
            LogUtils.logInfo("--> request parse dchn=$dchn, xsc=$xsc, passThrough=$passThrough")
            api.fetchCoverConfig(
                ReqConvert().apply {
                    requestPath = "/webx/na/cover/config"
                    urlType = "launch"
                    di_invoke = MODE_ONE
                    this.dchn = dchn
                    this.xsc = xsc
                    xenv = ArgsStore.getXenv()
                    args = Args().apply {
                        pass_through = passThrough
                    }
                    xpsid_root = ArgsStore.getLastLink().xpsid_root
                    token = ArgsStore.getCommonParams()?.loginToken
                    prod_key = ArgsStore.getProdKey()
                    xpsid = ArgsStore.getLastLink().xpsid
                    xpsid_from = ArgsStore.getLastLink().xpsid_from
                    xoid = getOmegaId()
                    // Calling toString on the nullable chain yields the text "null" when common
                    // params or the value are missing, so lat, lng and cityid always get a string.
                    lat = ArgsStore.getCommonParams()?.latitude.toString()
                    lng = ArgsStore.getCommonParams()?.longitude.toString()
                    cityid = ArgsStore.getCommonParams()?.cityId.toString()
                    prefetch_html = isPreLoadH5
                }
            )
        }
    }

    //启动短链转长链
    suspend fun fetchLaunchShortToLongLink(shortLink: String, webxParams: Map<String, String>? = null): Result<ResponseResult<RespConvert>> {
        val typeToken = typeToken<ResponseResult<RespConvert>>()
        return NetRequestManager.doRequest(typeToken) {
            LogUtils.logInfo("--> request getLaunchShortToLongLink")
            val dchn = parseDchn(shortLink)
            val xsc = parseXsc(shortLink)
            val passThrough = parsePassThrough(shortLink)
            LogUtils.logInfo("--> request parse dchn=$dchn, xsc=$xsc, passThrough=$passThrough")
            val convert = ReqConvert().apply {
                requestPath = "/webx/na/cover/config"
                urlType = "launch"
                di_invoke = MODE_ONE
                this.dchn = dchn
                this.xsc = xsc
                xenv = ArgsStore.getXenv()
                args = Args().apply {
                    pass_through = passThrough
                }
                // A non-empty value in webxParams wins over the last link. A null map, a missing
                // key or an empty value falls back. For example, {"xpsid": ""} makes xpsid come
                // from ArgsStore.getLastLink().
                xpsid_root = if (!webxParams?.get("xpsid_root").isNullOrEmpty())
                    webxParams?.get("xpsid_root")
                else
                    ArgsStore.getLastLink().xpsid_root
                token = ArgsStore.getCommonParams()?.loginToken
                prod_key = ArgsStore.getProdKey()
                xpsid = if (!webxParams?.get("xpsid").isNullOrEmpty()) webxParams?.get("xpsid") else ArgsStore.getLastLink().xpsid
                xpsid_from = if (!webxParams?.get("xpsid_from").isNullOrEmpty())
                    webxParams?.get("xpsid_from")
                else
                    ArgsStore.getLastLink().xpsid_from
                xoid = getOmegaId()
                prefetch_html = false
            }
            // Stored before the network call, so it holds the body even when the request fails.
            launchConvert = convert
            trackRequestParam(Gson().toJson(convert))
            api.fetchCoverConfig(convert)
        }
    }

    //点击短链转长链
    suspend fun fetchOperationShortToLongLink(shortLink: String): Result<ResponseResult<RespConvert>> {
        val typeToken = typeToken<ResponseResult<RespConvert>>()
        return NetRequestManager.doRequest(typeToken) {
            LogUtils.logInfo("--> request getOperationShortToLongLink")
            val dchn = parseDchn(shortLink)
            val xsc = parseXsc(shortLink)
            val passThrough = parsePassThrough(shortLink)
            // Records the parsed dchn on the temporary model if one exists. Otherwise nothing is
            // written.
            ArgsStore.getTemporaryModel()?.dchn = dchn
            LogUtils.logInfo("--> request parse dchn=$dchn, xsc=$xsc, passThrough=$passThrough")
            val convert = ReqConvert().apply {
                requestPath = "/webx/na/cover/config"
                urlType = "click"
                di_invoke = 0
                this.dchn = dchn
                this.xsc = xsc
                xenv = ArgsStore.getXenv()
                args = Args().apply {
                    pass_through = passThrough
                }
                xpsid_root = ArgsStore.getLastLink().xpsid_root
                token = ArgsStore.getCommonParams()?.loginToken
                // The source position comes from the temporary model's xpos. trackGetXpos runs
                // while the body is being built.
                xpos_from = toInnerXpos(ArgsStore.getTemporaryModel()?.xposModel?.xpos)
                trackGetXpos(ArgsStore.getTemporaryModel()?.xposModel, shortLink, dchn)
                prod_key = ArgsStore.getProdKey()
                xpsid = ArgsStore.getLastLink().xpsid
                xpsid_from = ArgsStore.getLastLink().xpsid_from
                xoid = getOmegaId()
                prefetch_html = false
            }
            operationConvert = convert
            // A serialization failure turns into an empty string, so tracking still runs and the
            // request is still sent.
            val json = try {
                Gson().toJson(convert)
            } catch (e: Exception) {
                ""
            }
            trackRequestParam(json)
            // Click conversions go to the V2 endpoint, while launch conversions use
            // fetchCoverConfig.
            api.fetchCoverConfigV2(convert)
        }
    }

    //获取prod_key与h5 mapping关系接口
    suspend fun fetchProdKeyMapping(appVersion: String): Result<ResponseResult<*>> {
        // Without a type token, the block fills the parameter map it receives and returns the raw
        // response, which is parsed below.
        val result = NetRequestManager.doRequest {
            it.put("xenv", ArgsStore.getXenv())
            it.put("app_version_code", appVersion)
            it.put("webx_na_version", "0.6.0")
            api.getProdPageConfig(it)
        }
        // A request failure is passed back unchanged, and parsing is skipped.
        val exception = result.exceptionOrNull()
        if (exception != null) {
            return Result.failure(exception)
        }
        // Parsing runs on the IO dispatcher. A null or empty response is handed to Gson as "". Any
        // exception during parsing becomes a failed Result. Parsing into the raw ResponseResult
        // class leaves its payload untyped.
        return withContext(Dispatchers.IO) {
            try {
                val resultStr = result.getOrNull()
                val resEntity = NetRequestManager.gson.fromJson(
                    if (resultStr.isNullOrEmpty()) "" else resultStr.toString(),
                    ResponseResult::class.java
                )
                LogUtils.logInfo("--> res=$resEntity")
                Result.success(resEntity)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    //初始化接口
    suspend fun reportProdInit(): Result<ResponseResult<BaseParams>> {
        val typeToken = typeToken<ResponseResult<BaseParams>>()
        return NetRequestManager.doRequest(typeToken) {
            // The data-link report fires first, inside the request block, and then init is sent
            // with the last stored link.
            reportDataLinkList()
            api.initProduct(ArgsStore.getLastLink())
        }
    }

    //获取dchn
    private fun parseDchn(shortLink: String): String = getPathSegment(shortLink)

    //获取xsc
    private fun parseXsc(shortLink: String): String? = getUnderscoreSuffix(shortLink)

    //获取passThrough
    private fun parsePassThrough(shortLink: String): String? {
        // Returns everything after the first '?'. "a/b?x=1&y=2" gives "x=1&y=2", a link ending in
        // '?' gives "", and a link with no '?' gives null.
        var passThrough: String? = null
        try {
            if (shortLink.contains("?")) {
                passThrough = shortLink.substring(shortLink.indexOf("?") + 1)
            }
        } catch (e: Exception) {
        }
        return passThrough
    }
}
