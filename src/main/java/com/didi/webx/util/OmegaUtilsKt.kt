/*
 * Builds analytics events and sends them to the Omega SDK. Each track function puts its arguments,
 * and sometimes values read from ArgsStore, into a key/value map. It then passes that map to
 * trackEvent with one of the event-id constants below. trackEvent drops every report while
 * isCloseOmega() is true, and trackEventPairs is the only sender that skips that check. Lists and
 * models are serialized with Gson inside try/catch, so a serialization failure loses only that
 * field, never the event. reportDataLinkList is the one function with state between calls: it
 * keeps LAST_URL_LIST_SIZE so that it reports only when the scheme list has grown.
 */
@file:JvmName("OmegaUtilsKt")

package com.didi.webx.util

import com.didi.webx.core.getVersionName
import com.didi.webx.entity.ReqConvert
import com.didi.webx.entity.ReqDataLink
import com.didi.webx.entity.XposModel
import com.didi.webx.store.ArgsStore
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson

/**
 * Event ids used as the first argument of trackEvent; the constants below follow the same pattern.
 */
internal const val GET_XPOS_SW = "tech_webxna_get_xpos_sw"
internal const val ABA_SW = "tech_webxna_aba_sw" // AB灰度
internal const val FOREBACK_CLEAR_SW = "tech_webxna_foreback_clear_sw"
internal const val LAUNCH_SET_URL_PARAMS_SW = "pub_webx_launch_set_url_params_sw"
internal const val OPERATION_H5_APPEND_SW = "pub_webx_operation_h5_append_sw"
internal const val DIALOG_OPERATION_CK = "tech_webxna_dialog_operation_ck"
internal const val ENTER_DCHN_SW = "tech_webxna_enter_dchn_sw"

internal const val CONVERT_URL_START = "tech_webx_converturl_start"
internal const val CONVERT_URL_END = "tech_webx_converturl_end"

//上次url列表长度的记录，只有长度增加时才上报
internal var LAST_URL_LIST_SIZE = 0 //比较值


internal const val START_CONFIG_SW = "wyc_webxna_startconfig_sw"
internal const val LINK_CHECK_SW = "wyc_webxna_linkcheck_sw"
internal const val COVER_CHECK_SW = "wyc_webxna_covercheck_sw"
internal const val REQUEST_PARAM_SW = "wyc_webxna_requestparam_sw"
internal const val REQUEST_SUCCESS_SW = "wyc_webxna_requestsuccess_sw"
internal const val REQUEST_FAILED_SW = "wyc_webxna_requestfailed_sw"
internal const val ERROR_VC_SW = "wyc_webxna_errorvc_sw"
internal const val GET_MAP_SW = "wyc_webxna_get_map_sw"
internal const val SAVE_MAP_SW = "wyc_webxna_save_map_sw"
internal const val MAP_SW = "wyc_webxna_map_sw"
internal const val MAP_PROD_SW = "wyc_webxna_map_prod_sw"
internal const val LIST_SW = "wyc_webxna_list_sw"
internal const val SET_DHCN_SW = "wyc_webxna_set_dhcn_sw"
internal const val GET_DHCN_SW = "wyc_webxna_get_dhcn_sw"
internal const val SET_XPSID_ROOT_SW = "wyc_webxna_set_xpsidroot_sw"
internal const val PROD_INIT_SW = "wyc_webxna_prod_init_sw"
internal const val PROD_XPSID_SW = "wyc_webxna_prod_xpsid_sw"
internal const val SET_XPSID_FROM_SW = "wyc_webxna_set_xpsidfrom_sw"
internal const val GET_XPSID_FROM_SW = "wyc_webxna_get_xpsidfrom_sw"
internal const val ENTER_H5_SW = "wyc_webxna_enter_h5_sw"
internal const val ENTER_UNKNOWN_SW = "wyc_webxna_enter_unknown_sw"
internal const val PAGE_SW = "wyc_webxna_page_sw"
internal const val YUNYING_COVER_SW = "wyc_webxna_yunying_cover_sw"
internal const val LAUNCH_COVER_SW = "wyc_webxna_launch_cover_sw"


internal const val POSITION_SW = "pub_webx_position_sw"
internal const val POSITION_CK = "pub_webx_position_ck"


/**
 * 进入渠道号上报
 */
fun trackEnterDchn(launchUrl: String, params: Map<String, String>) {
    val map = mutableMapOf<String, Any?>()
    map["launch_url"] = launchUrl
    var paramsJson = ""
    // If Gson throws, params is sent as an empty string and the event is still reported.
    try { paramsJson = Gson().toJson(params) } catch (e: java.lang.Exception) {}
    map["params"] = paramsJson
    trackEvent(ENTER_DCHN_SW, map)
}

/*
* 启动时设置url参数上报
*/
fun trackLaunchSetUrlParams(url: String) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = url
    trackEvent(LAUNCH_SET_URL_PARAMS_SW, map)
}

/**
 * 外链上报
 */
fun trackLinkCheck(url: String?, urlType: String, isWebxLink: Boolean) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = url
    map["urltype"] = urlType
    map["is_webx_link"] = isWebxLink
    // A throw in the first toJson leaves out both path keys, and a throw in the second leaves out
    // only webxpaths. The event is sent either way.
    try {
        map["launchpaths"] = Gson().toJson(ArgsStore.getWebxUrls())
        map["webxpaths"] = Gson().toJson(ArgsStore.getUrlList())
    } catch (e: Exception) {
        LogUtils.logError("e = $e")
    }
    trackEvent(LINK_CHECK_SW, map)
}


internal fun trackConvertUrlEnd(dchn: String, url: String, otherParams: Map<String, Any?>? = null) {
    val map = mutableMapOf<String, Any?>()
    map["dchn"] = dchn
    map["url"] = url
    // otherParams is added last, so any entry named dchn or url replaces the arguments.
    otherParams?.let { map.putAll(it) }
    trackEvent(CONVERT_URL_END, map)
}


/**
 * 链接解析失败上报：failType 1 开关关闭，2 url 为空，3 无 query 或非 webx 链接，4 无 dchn
 */
internal fun trackAnalysisUrlFail(failType: Int, url: String, params: Map<String, Any>?) {
    // Example: trackAnalysisUrlFail(2, u, null) sends CONVERT_URL_END with dchn "", url u and
    // fail_type 2. A fail_type key inside params would replace failType, because putAll runs after
    // it is set.
    val otherParams = mutableMapOf<String, Any?>("fail_type" to failType)
    params?.let { otherParams.putAll(it) }
    trackConvertUrlEnd("", url, otherParams)
}


internal fun trackConvertUrlStart(convertState: Int, dchn: String = "", url: String, otherParams: Map<String, Any>? = null) {
    // The map holds non-null values only, so otherParams is typed Map<String, Any>, unlike
    // trackConvertUrlEnd, which accepts nulls.
    val map = mutableMapOf<String, Any>()
    map["dchn"] = dchn
    map["convert_state"] = convertState
    map["url"] = url
    otherParams?.let { map.putAll(it) }
    trackEvent(CONVERT_URL_START, map)
}

/**
 * 云控请求失败上报
 */
internal fun trackRequestFailed(
    during: Long,
    errno: Int?,
    errmsg: String?,
    request: String?
) {
    val map = mutableMapOf<String, Any?>()
    map["during"] = during
    map["errno"] = errno
    map["errmsg"] = errmsg
    map["request"] = request
    trackEvent(REQUEST_FAILED_SW, map)
}

/**
 * 云控请求参数上报
 */
fun trackRequestParam(params: String) {
    val map = mutableMapOf<String, Any?>()
    map["request"] = params
    trackEvent(REQUEST_PARAM_SW, map)
}

/**
 * 云控请求成功上报
 */
internal fun trackRequestSuccess(
    during: Long,
    request: String?,
    response: String
) {
    val map = mutableMapOf<String, Any?>()
    map["during"] = during
    map["content"] = response
    map["request"] = request
    trackEvent(REQUEST_SUCCESS_SW, map)
}


/**
 * 前后台切换清除上报
 */

fun trackForebackClear(internal: Long, apolloInternal: Long) {
    val map = mutableMapOf<String, Any?>()
    map["internal"] = internal
    map["apollo_internal"] = apolloInternal
    trackEvent(FOREBACK_CLEAR_SW, map)
}

/**
 * 获取渠道号上报
 */
fun trackGetDchn(dchn: String?, url: String) {
    val map = mutableMapOf<String, Any?>()
    map["dhcn"] = dchn
    map["url"] = url
    trackEvent(GET_DHCN_SW, map)
}

/**
 * 获取映射数据上报
 */
fun trackGetMap(
    errorCode: Int,
    resp: String
) {
    val map = mutableMapOf<String, Any?>()
    map["xenv"] = ArgsStore.getXenv()
    map["app_version"] = getVersionName()
    map["retry_time"] = ""
    map["resp"] = resp
    map["error_code"] = errorCode
    trackEvent(GET_MAP_SW, map)
}

/**
 * 映射数据上报
 */
internal fun trackMap(
    source: Int,
    map: Map<String, List<String>>?
) {
    val paramsMap = mutableMapOf<String, Any?>()
    paramsMap["source"] = source

    // If Gson fails, content falls back to an empty string, so the key is always present. A null
    // map serializes to "null".
    try {
        val json = Gson().toJson(map)
        paramsMap["content"] = json
    } catch (e: Exception) {
        paramsMap["content"] = ""
    }
    trackEvent(MAP_SW, paramsMap)
}

/**
 * 获取xpos上报
 */
fun trackGetXpos(
    xposInfo: XposModel?,
    scheme: String?,
    dchn: String?
) {
    // The single model is wrapped in a list so that xpos is a JSON array. A null xposInfo becomes
    // the list [null].
    val xposList = mutableListOf<XposModel?>()
    xposList.add(xposInfo)
    val map = mutableMapOf<String, Any?>()

    // Falls back to ArgsStore.getProdKey() when xposInfo, its xpos or its prodKey is null or empty.
    val prodKey = if (xposInfo?.xpos?.prodKey.isNullOrEmpty()) ArgsStore.getProdKey() else xposInfo?.xpos?.prodKey
    map["prod_key"] = prodKey
    var xposJson = ""
    // A serialization failure is swallowed and xpos is reported as an empty string.
    try { xposJson = Gson().toJson(xposList) } catch (e: Exception) {}
    map["xpos"] = xposJson
    map["scheme"] = scheme
    map["dchn"] = dchn
    trackEvent(GET_XPOS_SW, map)
}

/**
 * 启动配置上报
 */
fun trackStartConfig(
    success: Boolean,
    launchPaths: List<String>? = null,
    webxPaths: List<String>? = null
) {
    val map = mutableMapOf<String, Any?>()
    map["success"] = success
    map["xenv"] = ArgsStore.getXenv()
    // With the default null arguments, Gson writes the string "null" for each path list. On a
    // throw, the failing path keys are left out.
    try {
        map["launchpaths"] = Gson().toJson(launchPaths)
        map["webxpaths"] = Gson().toJson(webxPaths)
    } catch (e: Exception) {
        LogUtils.logError("e = $e")
    }
    trackEvent(START_CONFIG_SW, map)
}

/**
 * AB实验
 */
fun trackAbTest(back: Boolean, oldPordkeyIdx: Int, abToggle: Boolean) {
    val map = mutableMapOf<String, Any?>()
    map["prod_key"] = ArgsStore.getProdKey()
    // Booleans are reported as 1 or 0.
    map["back"] = if (back) 1 else 0
    map["old_pordkey_idx"] = oldPordkeyIdx
    map["ab_toggle"] = if (abToggle) 1 else 0
    trackEvent(ABA_SW, map)
}

internal fun trackCoverClick(url: String?) {
    trackCoverCheck(url, "click")
}

/**
 * Does the same as trackPosition, but reports under POSITION_CK and also logs the finished map.
 */
internal fun trackPositionClick(xposModel: XposModel) {
    val xposList = mutableListOf<XposModel>()
    xposList.add(xposModel)

    val map = mutableMapOf<String, Any?>()

    // Same fallback as trackGetXpos: a missing or empty xpos prodKey uses ArgsStore.getProdKey().
    val xposModelProKey = if (xposModel.xpos?.prodKey.isNullOrEmpty()) ArgsStore.getProdKey() else xposModel.xpos?.prodKey

    map["prod_key"] = xposModelProKey
    var xposJson = ""

    try {
        xposJson = Gson().toJson(xposList)
    } catch (e: java.lang.Exception) {
    }

    map["xpos_list"] = xposJson

    // The log holds the full serialized xpos list and the resolved prod_key.
    LogUtils.logInfo("--> click map = $map")

    trackEvent(POSITION_CK, map)
}

fun trackOperationH5Append(originUrl: String, formatUrl: String = "") {
    val map = mutableMapOf<String, Any?>()
    map["origin_url"] = originUrl
    map["format_url"] = formatUrl
    trackEvent(OPERATION_H5_APPEND_SW, map)
}

internal fun trackLinkCheckClick(url: String?, isWebxLink: Boolean) {
    trackLinkCheck(url, "click", isWebxLink)
}

/**
 * Reports one XposModel as a one-element JSON list under xpos_list. prod_key comes from the model,
 * or from ArgsStore when the model's key is missing or empty.
 */
internal fun trackPosition(xposModel: XposModel) {
    val xposList = mutableListOf<XposModel>()
    xposList.add(xposModel)

    val map = mutableMapOf<String, Any?>()

    val xposModelProKey = if (xposModel.xpos?.prodKey.isNullOrEmpty()) ArgsStore.getProdKey() else xposModel.xpos?.prodKey

    map["prod_key"] = xposModelProKey
    var xposJson = ""

    try {
        xposJson = Gson().toJson(xposList)
    } catch (e: java.lang.Exception) {
    }

    map["xpos_list"] = xposJson

    trackEvent(POSITION_SW, map)
}

/**
 * 进入页面埋点
 */
fun trackPage(scheme: String) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = scheme
    trackEvent(PAGE_SW, map)
}

fun trackProdInit(
    params: ReqDataLink,
    resp: String,
    errorCode: Int,
    errMsg: String
) {
    // Each ReqDataLink field is copied into the map as it stands. resp, errorCode and errMsg are
    // added after them.
    val map = mutableMapOf<String, Any?>()
    map["dchn"] = params.dchn
    map["prod_key"] = params.prod_key
    map["xpsid"] = params.xpsid
    map["xoid"] = params.xoid

    map["xspm_from"] = params.xspm_from
    map["xpsid_rom"] = params.xpsid_from
    map["xpsid_from"] = params.xpsid_from

    map["xpsid_root"] = params.xpsid_root
    map["xpsid_share"] = params.xpsid_share
    map["back"] = params.back

    map["resp"] = resp
    map["error_code"] = errorCode
    map["error_msg"] = errMsg
    trackEvent(PROD_INIT_SW, map)
}

internal fun trackSaveMap(success: Boolean, content: String) {
    val map = mutableMapOf<String, Any?>()
    map["content"] = content
    map["success"] = if (success) 1 else 0
    trackEvent(SAVE_MAP_SW, map)
}

fun trackSetDhcn(dhcn: String?, url: String?) {
    val map = mutableMapOf<String, Any?>()
    map["dhcn"] = dhcn
    map["url"] = url
    trackEvent(SET_DHCN_SW, map)
}

fun trackSetXpsidFrom(xpsidFrom: String) {
    val map = mutableMapOf<String, Any?>()
    map["xpsid_from"] = xpsidFrom
    trackEvent(SET_XPSID_FROM_SW, map)
}

fun trackSetXpsidRoot(xpsidRoot: String?) {
    val map = mutableMapOf<String, Any?>()
    map["xpsid_root"] = xpsidRoot
    trackEvent(SET_XPSID_ROOT_SW, map)
}

internal fun trackMapProd(url: String, prodKey: String?) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = url
    map["prod_key"] = prodKey
    trackEvent(MAP_PROD_SW, map)
}

internal fun trackGetXpsidFrom(xpsidFrom: String?) {
    val map = mutableMapOf<String, Any?>()
    map["xpsid_from"] = xpsidFrom
    trackEvent(GET_XPSID_FROM_SW, map)
}

//START Omega------------------------------------------
/**
 * 获取Omega自己的id，不是用户id,是sdk内部产生的id
 * @return string
 */
fun getOmegaId(): String? {
    // Returns the id that the Omega SDK generates itself, not a user id.
    return Omega.getOmegaId()
}

/**
 * 移除global attributes
 * 相应属性数据清除，则不再上报
 * @param keys 属性key列表
 */
fun removeGlobalAttrs(keys: List<String>) {
    // An empty list removes nothing. Each key is removed separately.
    for (key in keys) {
        Omega.removeGlobalNativeAttr(key)
    }
}

/**
 * 设置global attributes
 * 在调用之后相应的attributes，将自动加到之后调用的omega上报里
 * @param map Map<String, Any>
 */
fun putGlobalAttrs(map: Map<String, Any>) {
    // Each entry is registered separately, so later keys overwrite earlier global values with the
    // same name.
    for ((key, value) in map) {
        Omega.putGlobalNativeAttr(key, value)
    }
}


/**
 * 启动参数异常cover事件上报
 */
fun trackLaunchCover(
    errorCode: Int?,
    convert: ReqConvert?,
    resp: String?
) {
    val map = mutableMapOf<String, Any?>()
    map["error_code"] = errorCode
    map["resp"] = resp
    // If toJson throws, param is left out of the map and the catch block still sends
    // LAUNCH_COVER_SW. trackYunyingCover instead sends param as an empty string.
    try {
        map["param"] = Gson().toJson(convert)
        trackEvent(LAUNCH_COVER_SW, map)
    } catch (e: Exception) {
        trackEvent(LAUNCH_COVER_SW, map)
    }
}

/**
 * 运营cover事件上报
 */
fun trackYunyingCover(
    errorCode: Int?,
    convert: ReqConvert?,
    resp: String?
) {
    val map = mutableMapOf<String, Any?>()
    map["error_code"] = errorCode
    map["resp"] = resp
    var json = ""
    // A serialization failure leaves json as an empty string, which is still stored under param.
    try {
        json = Gson().toJson(convert)
    } catch (e: Exception) {

    }
    map["param"] = json
    trackEvent(YUNYING_COVER_SW, map)
}

/**
 * cover_check事件上报
 */
internal fun trackCoverCheck(url: String?, urlType: String) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = url
    map["urltype"] = urlType
    // errorcode and errormsg are fixed values, the same for both the click and the launch caller.
    map["errorcode"] = -3
    map["errormsg"] = "apollo网络请求开关关闭！"
    trackEvent(COVER_CHECK_SW, map)
}

/**
 * Sends a cover check with urlType "launch". trackCoverClick sends "click".
 */
internal fun trackLaunchCoverCheck(url: String) {
    trackCoverCheck(url, "launch")
}

/**
 * Sends a link check with urlType "launch". trackLinkCheckClick sends "click".
 */
internal fun trackLaunchLinkCheck(url: String, isWebxLink: Boolean) {
    trackLinkCheck(url, "launch", isWebxLink)
}

/**
 * Reports the xpsid with the uuid, time and random arguments, as given.
 */
fun trackProdXpsid(xpsid: String, uuid: String?, time: Long, random: Int) {
    val map = mutableMapOf<String, Any?>()
    map["xpsid"] = xpsid
    map["uuid"] = uuid
    map["time"] = time
    map["random"] = random
    trackEvent(PROD_XPSID_SW, map)
}


/**
 * 数据链路上报
 * url列表有新增时才上报
 */
internal fun reportDataLinkList() {
    // Example: last size 3 and a list of 5 sends a report and stores 5. A later call still at 5
    // only logs. If the list shrinks to 2, nothing is sent until it grows past 5. The size is
    // stored before serializing, so a failed report is not retried for that list.
    if (ArgsStore.getSchemeList().size > LAST_URL_LIST_SIZE) {
        LAST_URL_LIST_SIZE = ArgsStore.getSchemeList().size   // 记录最新长度
        try {
            val map = mutableMapOf<String, Any?>()
            // An empty nine-pub-param list is sent as an empty string, not "[]".
            map["prod_list"] = if (ArgsStore.getNinePubParams().size > 0) Gson().toJson(ArgsStore.getNinePubParams()) else ""
            map["url_list"] = Gson().toJson(ArgsStore.getSchemeList())
            trackEvent(LIST_SW, map)
        } catch (e: Exception) {
            LogUtils.logError("--> 数据链路上报异常， e = $e")
        }
    } else {
        LogUtils.logInfo("--> data link 无变化，不用上报")
    }
}


/**
 * 弹窗点击事件
 */
internal fun trackDialogOperation(originUrl: String, returnUrl: String = "") {
    val map = mutableMapOf<String, Any?>()
    map["origin_url"] = originUrl
    map["return_url"] = returnUrl
    trackEvent(DIALOG_OPERATION_CK, map)
}

/**
 * 进入H5页面上报
 */
fun trackEnterH5(scheme: String) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = scheme
    trackEvent(ENTER_H5_SW, map)
}

/**
 * 进入未知页面上报
 */
fun trackEnterUnknown(scheme: String) {
    val map = mutableMapOf<String, Any?>()
    map["url"] = scheme
    trackEvent(ENTER_UNKNOWN_SW, map)
}

/**
 * errorVc事件上报
 */
fun trackErrorVc() {
    trackEvent(ERROR_VC_SW)
}

/*
* 打点工具方法
*/
internal fun trackEvent(
    eventId: String,
    map: Map<String, Any?>? = null
) {
    if (isCloseOmega()) { //关闭omega时拦截所有上报
        return
    }
    Omega.trackEvent(eventId, map)
}

/*
* 直接上报，不经过关闭开关的拦截
*/
fun trackEventPairs(eventId: String, vararg pairs: Pair<String, Any?>) {
    // With no pairs this reports an empty map. With duplicate keys, mapOf keeps the last pair's
    // value.
    Omega.trackEvent(eventId, mapOf(*pairs))
}
//END Omega------------------------------------------
