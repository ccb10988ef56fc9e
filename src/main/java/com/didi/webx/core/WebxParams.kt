package com.didi.webx.core

import com.didi.webx.api.IWebxParams
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.allowNetParams
import com.didi.webx.util.allowShareParams
import com.didi.webx.util.isCloseLaunchEnterParams

object WebxParams : IWebxParams {

    /**
     * 基础参数
     */
    internal val baseParams: Map<String, String>
        get() {
            if (isWebxAllClosed()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                val map = mutableMapOf<String, String>()
                // prod_key here comes from ArgsStore.prodKey, not lastLink.
                map["xpsid_root"] = ArgsStore.lastLink.xpsid_root
                map["xpsid"] = ArgsStore.lastLink.xpsid
                map["prod_key"] = ArgsStore.prodKey
                return map
            }
        }

    /**
     * Keys outside this list map to "". A configured unknown key still appears in the result with
     * an empty value.
     */
    private fun getParamValue(key: String): String {
        var value: String = ""
        when (key) {
            "xpsid_root" -> {
                value = ArgsStore.lastLink.xpsid_root
            }
            "xpsid" -> {
                value = ArgsStore.lastLink.xpsid
            }
            "dchn" -> {
                value = ArgsStore.lastLink.dchn
            }
            "prod_key" -> {
                value = ArgsStore.lastLink.prod_key
            }
            "xenv" -> {
                value = ArgsStore.lastLink.xenv
            }
            "xpsid_from" -> {
                value = ArgsStore.lastLink.xpsid_from
            }
            "xoid" -> {
                value = ArgsStore.lastLink.xoid
            }
            "xpsid_share" -> {
                // The share key carries the same value as xpsid.
                value = ArgsStore.lastLink.xpsid
            }
        }
        return value
    }

    /**
     * 提供给网络层使用的参数：根据配置获取参数
     */
    override val webxNetParams: Map<String, String>
        get() {
            if (isWebxAllClosed()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                // Pages with the prod key "unknownPage" get no parameters at all.
                if (ArgsStore.prodKey == "unknownPage") {
                    LogUtils.logInfo("--> 当前页面是未知产品页面，返回空集合")
                    return mutableMapOf()
                } else {
                    val map = mutableMapOf<String, String>()
                    // A null or empty allow-list falls back to xpsid_root and xpsid.
                    if (!allowNetParams.isNullOrEmpty()) {
                        allowNetParams?.forEach {
                            map[it] = getParamValue(it)
                        }
                    } else {
                        map["xpsid_root"] = ArgsStore.lastLink.xpsid_root
                        map["xpsid"] = ArgsStore.lastLink.xpsid
                    }
                    return map
                }
            }
        }

    /**
     * 提供给分享层使用的参数：根据配置获取参数
     */
    override val webxShareParams: Map<String, String>
        get() {
            if (isWebxAllClosed()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                if (ArgsStore.prodKey == "unknownPage") {
                    LogUtils.logInfo("--> 当前页面是未知产品页面，返回空集合")
                    return mutableMapOf()
                } else {
                    val map = mutableMapOf<String, String>()
                    if (!allowShareParams.isNullOrEmpty()) {
                        allowShareParams?.forEach {
                            map[it] = getParamValue(it)
                        }
                    } else {
                        // Without a share allow-list, only xpsid_share is sent.
                        map["xpsid_share"] = ArgsStore.lastLink.xpsid
                    }
                    return map
                }
            }
        }


    override val xpsidRoot: String
        get() = ArgsStore.webxScheme ?: ""

    override fun getH5ResParams(shortUrl: String): Map<String, Any> {
        // This is read-once: clearH5Res drops every shortUrl's entry, so a second call returns an
        // empty map.
        val result: Map<String, Any> = ArgsStore.nestedParams[shortUrl] ?: emptyMap()
        clearH5Res()
        return result
    }

    /**
     * 启动入参
     */
    override val enterParams: Map<String, String>
        get() = isCloseLaunchEnterParams.let {
            // When the launch switch is closed, an empty map is returned instead of the stored
            // extra params.
            if (it) mutableMapOf() else ArgsStore.extraParams
        }

    /**
     * 获取入口dchn
     */
    override val enterDchn: String
        get() = enterParams.takeIf { it.isNotEmpty() }?.let { params ->
            params["dchn"] ?: params.keys.find { it.startsWith("dchn", ignoreCase = true) }?.let { params[it] } ?: ""
        } ?: ""

    override fun clearH5Res() {
        if (ArgsStore.nestedParams.isNotEmpty()) {
            ArgsStore.nestedParams.clear()
        }
    }

}
