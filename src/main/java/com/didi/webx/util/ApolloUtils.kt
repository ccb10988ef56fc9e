/*
 * Reads remote toggles and experiment parameters from Apollo and turns them into feature switches,
 * a polling timeout, a background-expiry check and whitelists of URL parameter names. Each
 * function fetches its toggle on every call and keeps no state of its own. Whitelists are stored
 * as JSON string arrays and decoded with Gson. The sentinel "webxNull" marks a missing parameter,
 * which yields either a built-in default list or null depending on the function. Parse failures
 * are logged and reported as null, or as an empty list in the two host-parameter readers.
 */
package com.didi.webx.util

import com.didi.webx.store.ArgsStore
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import didinet.ApolloAPI

/**
 * 是否关闭所有功能
 */
const val closeAllToggle: String = "webx_nasdk_close_all"

/**
 * 是否关闭omega功能
 */
const val closeOmegaToggle: String = "Webx_nasdk_close_omega"

/**
 * 拦截轮询超时时间
 */
const val coverRequestTimeoutToggle: String = "Webx_nasdk_cover_request_timeout"

/**
 * 是否关闭拦截轮询
 */
const val closeCoverRequestToggle: String = "Webx_nasdk_close_cover_request"

/**
 * 是否关闭产品初始化接口
 */
const val closeProductInitRequestToggle: String = "Webx_nasdk_close_product_init_request"

/**
 * 是否关闭产品页配置接口
 */
const val closeGetProdPageConfRequestToggle: String =
        "Webx_nasdk_close_getProdPageConf_request"

/**
 * 是否关闭PageDidShow的上报
 * true: 关闭上报，false:开启上报
 */
const val closePageDidShowToggle: String = "Webx_nasdk_close_page_did_show"

/**
 * 网络参数白名单
 */
const val netParamsToggle: String = "webx_nasdk_net_params"

/**
 * 分享参数白名单
 */
const val shareParamsToggle: String = "webx_nasdk_share_params"

/**
 * aba分流测试
 */
const val abaTestToggle: String = "webx_nasdk_aba_test"

/**
 * 前后台切换的时间间隔
 */
const val backForeInternalToggle: String = "webx_back_fore_internal"

/**
 * 启动时拼接url参数
 */
const val launchSetUrlParamsToggle: String = "webx_launch_set_url_params"

/**
 * Web链接运营化传参
 */
const val operationH5AppendParamsToggle = "webx_operation_h5_append_params"

/**
 * Web链接运营化传参(从身份码情况下，获得的参数。）
 */
const val enterH5AppendParamsToggle  = "webx_enter_h5_append_params"

/**
 * 弹窗中的，“详情”等运营链接，需要拼装的永久参数的白名单。
 */
const val dialogOperationH5AppendParamsToggle = "webx_dialog_operation_h5_append_params"

/**
 * Toggle read by isCloseLaunchEnterParams; an allowed toggle means the launch parameter appending
 * is turned off.
 */
const val closeLaunchEnterParamsToggle = "Webx_nasdk_close_launch_enter_params"

/**
 * Toggle read by isCloseLaunchLoadH5res; as with the other "close" names, allowed means the
 * feature is off.
 */
const val closeLaunchLoadH5resToggle = "webx_nasdk_close_launch_load_h5res"

/**
 * 获取接口中的网络参数
 */
fun getAllowNetParams(): List<String>? {
    val toggle: IToggle = Apollo.getToggle(netParamsToggle)
    // The default is an empty string, for which Gson returns null, so a missing parameter yields
    // null rather than an empty list.
    val stringParam = toggle.getExperiment().getStringParam("net_params", "")
    return try {
        // Malformed JSON such as "[a," makes Gson throw, which the catch turns into a logged null.
        val netParams = Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type)
        netParams
    } catch (e: Exception) {
        LogUtils.logError("getAllowNetParam， $e")
        null
    }
}

/**
 * 获取分享参数白名单
 */
fun getAllowShareParams(): List<String>? {
    val toggle: IToggle = Apollo.getToggle(shareParamsToggle)
    val stringParam = toggle.getExperiment().getStringParam("share_params", "")
    return try {
        val netParams = Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type)
        LogUtils.logInfo("--> netParams=$netParams")
        netParams
    } catch (e: Exception) {
        LogUtils.logError("getAllowShareParam， $e")
        null
    }
}

/**
 * get dialogOperation h5 allow append params 弹窗中的，“详情”等运营类参数
 */
fun getDialogOperationAllowAppendParams(): List<String>? {
    val key = "params"
    val toggle: IToggle = Apollo.getToggle(dialogOperationH5AppendParamsToggle)
    // "webxNull" is a sentinel that cannot come from a real JSON array, so it tells an unset
    // parameter apart from a configured one.
    val stringParam = toggle.getExperiment().getStringParam(key, "webxNull")
    LogUtils.logInfo("--> getDialogOperationAllowAppendParams#Apollo stringParam = $stringParam")
    return try {
        // Unset falls back to ["prod_key"]; a configured value like ["prod_key","city"] replaces
        // the default entirely rather than adding to it.
        val appendParams = if (stringParam == "webxNull") arrayListOf("prod_key") else
            Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type).apply {
                LogUtils.logInfo("--> appendParams=${this}")
            }
        appendParams
    } catch (e: Exception) {
        LogUtils.logError("getOperationAllowAppendParams， $e")
        null
    }
}

/**
 * --按照身份码规则传参规则，需要拼装的参数白名单
 */
fun getH5AllowAppendParams(): List<String>? {
    val key = "webx_params"
    val toggle: IToggle = Apollo.getToggle(enterH5AppendParamsToggle)
    val stringParam = toggle.getExperiment().getStringParam(key, "webxNull")
    LogUtils.logInfo("--> getH5AllowAppendParams#Apollo stringParam = $stringParam")
    return try {
        // Unlike the other whitelist readers, an unset parameter gives null instead of a default
        // list.
        val appendParams =
                if (stringParam == "webxNull") null else
                    try {
                        // The inner catch turns bad JSON into an empty list, so
                        // configured-but-broken differs from unset (null); the outer catch is only
                        // left for failures outside parsing.
                        Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type)
                    } catch (e: Exception) {
                        emptyList<String>()
                    }.apply {
                        LogUtils.logInfo("--> appendParams=${this}")
                    }
        appendParams
    } catch (e: Exception) {
        LogUtils.logError("getH5AllowAppendParams， $e")
        null
    }
}
/**
 * Reads the "other_host" key from the same toggle as getH5AllowAppendParams, with the same null,
 * empty-list and parsed-list outcomes.
 */
fun getH5OtherHostAllowAppendParams(): List<String>? {
    val key = "other_host"
    val toggle: IToggle = Apollo.getToggle(enterH5AppendParamsToggle)
    val stringParam = toggle.getExperiment().getStringParam(key, "webxNull")
    LogUtils.logInfo("--> getH5AllowAppendParams#Apollo stringParam = $stringParam")
    return try {
        val appendParams =
                if (stringParam == "webxNull") null else
                    try {
                        Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type)
                    } catch (e: Exception) {
                        emptyList<String>()
                    }.apply {
                        LogUtils.logInfo("--> appendParams=${this}")
                    }
        appendParams
    } catch (e: Exception) {
        LogUtils.logError("getH5AllowAppendParams， $e")
        null
    }
}

/**
 * 启动时 拼接xpsid_root, xpsid_from参数
 */
fun getLaunchAllowParams():List<String>?{
    val key = "params"
    val toggle: IToggle = Apollo.getToggle(launchSetUrlParamsToggle)
    val stringParam = toggle.getExperiment().getStringParam(key, "webxNull")
    LogUtils.logInfo("--> getLaunchAllowParams#Apollo stringParam = $stringParam")
    return try {
        // Unset falls back to the two names in the function's doc comment; any configured array
        // replaces them.
        val launchWebxParams = if (stringParam == "webxNull") arrayListOf("xpsid_root", "xpsid_from") else
        Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type).apply {
            LogUtils.logInfo("--> launchWebxParams=${this}")
        }
        launchWebxParams
    } catch (e: Exception) {
        LogUtils.logError("getLaunchAllowParams， $e")
        null
    }
}

/**
 * 获取拦截轮询超时时间
 */
fun getCoverRequestTimeout(): Long =
        (ApolloAPI.Experiment.INSTANCE.getParam(coverRequestTimeoutToggle, 5000L) as Number).toLong()

/**
 * 获取Web链接运营化传参
 */
fun getOperationAllowAppendParams(): List<String>? {
    val key = "params"
    val toggle: IToggle = Apollo.getToggle(operationH5AppendParamsToggle)
    val stringParam = toggle.getExperiment().getStringParam(key, "webxNull")
    LogUtils.logInfo("--> getOperationAllowAppendParams#Apollo stringParam = $stringParam")
    return try {
        // Unset falls back to these five names; a configured array replaces the whole list.
        val appendParams = if (stringParam == "webxNull") arrayListOf("xpsid_root", "xpsid_from", "xoid", "xenv", "xpos_from") else
            Gson().fromJson<List<String>>(stringParam, object : TypeToken<ArrayList<String>>() {}.type).apply {
                LogUtils.logInfo("--> appendParams=$this")
            }
        appendParams
    } catch (e: Exception) {
        LogUtils.logError("getOperationAllowAppendParams， $e")
        null
    }
}

/**
 * 是否需要清空数据
 */
fun clearDataIfBackForeInternalExpired(currentTimeMillis:Long):Boolean{
    // The parameter is an earlier timestamp, and the elapsed time is measured from it to now in
    // milliseconds.
    val internalKey = "internal"
    val toggle: IToggle = Apollo.getToggle(backForeInternalToggle)
    // The interval is stored as a string; the default "1800000" ms is 30 minutes.
    val internal = toggle.getExperiment().getStringParam(internalKey, "1800000")
    val realInterval = System.currentTimeMillis() - currentTimeMillis
    LogUtils.logInfo("--> apollo internal time:$internal, real internal time:$realInterval")
    //如果时间间隔大于apollo配置的时间，清除数据
    val needDeleteData = realInterval > internal.parseLongOrZero()
    if(needDeleteData){
        LogUtils.logInfo("--> apollo internal time > real internal time")
        // An expired interval still returns false when the current product key is "webviewPage".
        if(ArgsStore.getProdKey() == "webviewPage"){
            LogUtils.logInfo("--> curProdKey is h5, don`t need delete data.")
        } else {
            LogUtils.logInfo("--> need delete data.")
            // The clear is tracked with both intervals before true is returned.
            trackForebackClear(realInterval, internal.parseLongOrZero())
            return true
        }
    }
    return false
}

/**
 * The toggle is a "close" switch, so allow() is negated: an allowed toggle means reporting is off.
 */
fun isPageDidShowEnabled(): Boolean =
        !Apollo.getToggle(closePageDidShowToggle).allow()

/**
 * 是否开启产品初始化接口
 */
fun isProductInitRequestEnabled(): Boolean =
        !Apollo.getToggle(closeProductInitRequestToggle).allow()

/**
 * 是否开启产品页面配置接口
 */
fun isGetProdPageConfRequestEnabled(): Boolean =
        !Apollo.getToggle(closeGetProdPageConfRequestToggle).allow()

/**
 * 是否开启aba test
 */
fun isAbaTest(): Boolean =
        Apollo.getToggle(abaTestToggle).allow()

/**
 * 关闭启动时，运营链接追加参数功能
 * true：关闭
 */
fun isCloseLaunchEnterParams(): Boolean =
        Apollo.getToggle(closeLaunchEnterParamsToggle).allow()

/**
 * Not negated: true means the launch H5 resource loading is turned off.
 */
fun isCloseLaunchLoadH5res(): Boolean =
        Apollo.getToggle(closeLaunchLoadH5resToggle).allow()

/**
 * True means the Omega feature is turned off.
 */
fun isCloseOmega(): Boolean =
        Apollo.getToggle(closeOmegaToggle).allow()


/**
 * True means all functions are turned off.
 */
fun isCloseAll(): Boolean =
        Apollo.getToggle(closeAllToggle).allow()

/**
 * 启动拦截轮询（true:关闭，false:开启）
 */
fun isCoverRequestClosedAtLaunch(): Boolean {
    val toggle: IToggle = Apollo.getToggle(closeCoverRequestToggle)
    // A missing "launch" value defaults to 0, which counts as closed, so launch polling runs only
    // when the param is set to a nonzero value.
    return toggle.getExperiment().getIntParam("launch", 0) == 0
}

/**
 * 点击拦截轮询（true:关闭，false:开启）
 */
fun isCoverRequestClosedOnClick(): Boolean {
    val toggle: IToggle = Apollo.getToggle(closeCoverRequestToggle)
    // Same rule as the launch check but for the "click" key: 0 or unset means closed, any other
    // integer means open.
    return toggle.getExperiment().getIntParam("click", 0) == 0
}
