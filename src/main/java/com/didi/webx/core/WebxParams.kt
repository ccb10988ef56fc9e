/*
 * Builds parameter maps from ArgsStore, mostly from the last link, for network requests, sharing
 * and app entry. Every path in baseParams, getWebxNetParams and getWebxShareParams returns an
 * empty map when close-all is on. The net and share getters also return empty when the product key
 * is "unknownPage". Otherwise a configured allow-list picks the keys and getParamValue fills them;
 * an empty or null list falls back to fixed keys.
 */
package com.didi.webx.core

import com.didi.webx.api.IWebxParams
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.getAllowNetParams
import com.didi.webx.util.getAllowShareParams
import com.didi.webx.util.isCloseLaunchEnterParams

object WebxParams : IWebxParams {

    /**
     * 基础参数
     */
    internal val baseParams: Map<String, String>
        get() {
            if (isWebxCloseAll()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                val map = mutableMapOf<String, String>()
                // prod_key here comes from ArgsStore.getProdKey(), not lastLink.
                map["xpsid_root"] = ArgsStore.getLastLink().xpsid_root
                map["xpsid"] = ArgsStore.getLastLink().xpsid
                map["prod_key"] = ArgsStore.getProdKey()
                return map
            }
        }

    /**
     * Keys outside the when yield "", and "xpsid_share" reads the link's xpsid. For example, an
     * allow-list of ["dchn", "foo"] gives {"dchn" to the link's dchn, "foo" to ""}.
     */
    private fun getParamValue(key: String): String {
        var value: String = ""
        when (key) {
            "xpsid_root" -> {
                value = ArgsStore.getLastLink().xpsid_root
            }
            "xpsid" -> {
                value = ArgsStore.getLastLink().xpsid
            }
            "dchn" -> {
                value = ArgsStore.getLastLink().dchn
            }
            "prod_key" -> {
                value = ArgsStore.getLastLink().prod_key
            }
            "xenv" -> {
                value = ArgsStore.getLastLink().xenv
            }
            "xpsid_from" -> {
                value = ArgsStore.getLastLink().xpsid_from
            }
            "xoid" -> {
                value = ArgsStore.getLastLink().xoid
            }
            "xpsid_share" -> {
                value = ArgsStore.getLastLink().xpsid
            }
        }
        return value
    }

    /**
     * 提供给网络层使用的参数：根据配置获取参数
     */
    override fun getWebxNetParams(): Map<String, String> {
            if (isWebxCloseAll()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                if (ArgsStore.getProdKey() == "unknownPage") {
                    LogUtils.logInfo("--> 当前页面是未知产品页面，返回空集合")
                    return mutableMapOf()
                } else {
                    val map = mutableMapOf<String, String>()
                    // The allow-list is fetched twice, once to test it and once to iterate. With
                    // no list, the map holds only xpsid_root and xpsid.
                    if (!getAllowNetParams().isNullOrEmpty()) {
                        getAllowNetParams()?.forEach {
                            map[it] = getParamValue(it)
                        }
                    } else {
                        map["xpsid_root"] = ArgsStore.getLastLink().xpsid_root
                        map["xpsid"] = ArgsStore.getLastLink().xpsid
                    }
                    return map
                }
            }
        }

    /**
     * 提供给分享层使用的参数：根据配置获取参数
     */
    override fun getWebxShareParams(): Map<String, String> {
            if (isWebxCloseAll()) {
                LogUtils.logError("--> apollo已关闭webx所有功能")
                return mutableMapOf()
            } else {
                if (ArgsStore.getProdKey() == "unknownPage") {
                    LogUtils.logInfo("--> 当前页面是未知产品页面，返回空集合")
                    return mutableMapOf()
                } else {
                    val map = mutableMapOf<String, String>()
                    // With no share allow-list, the map holds only xpsid_share, set to the link's
                    // xpsid.
                    if (!getAllowShareParams().isNullOrEmpty()) {
                        getAllowShareParams()?.forEach {
                            map[it] = getParamValue(it)
                        }
                    } else {
                        map["xpsid_share"] = ArgsStore.getLastLink().xpsid
                    }
                    return map
                }
            }
        }


    /**
     * Returns the stored webx scheme, not the last link's xpsid_root, and "" when that is null.
     */
    override fun getXpsidRoot(): String = ArgsStore.getWebxScheme() ?: ""

    override fun getH5ResParams(shortUrl: String): Map<String, Any?> {
        // Reading clears the entire nested-params store, so a second call for any shortUrl returns
        // an empty map.
        val result: Map<String, Any?> = ArgsStore.getNestedParams()[shortUrl] ?: emptyMap()
        clearH5Res()
        return result
    }

    /**
     * 启动入参
     */
    override fun getEnterParams(): Map<String, String> = isCloseLaunchEnterParams().let {
            if (it) mutableMapOf() else ArgsStore.getExtraParams()
        }

    /**
     * 获取入口dchn
     */
    override fun getEnterDchn(): String = getEnterParams().takeIf { it.isNotEmpty() }?.let { params ->
            params["dchn"] ?: params.keys.find { it.startsWith("dchn", ignoreCase = true) }?.let { params[it] } ?: ""
        } ?: ""

    override fun clearH5Res() {
        // Clears the shared map that ArgsStore returns, so the change is seen by every reader, not
        // only getH5ResParams.
        if (ArgsStore.getNestedParams().isNotEmpty()) {
            ArgsStore.getNestedParams().clear()
        }
    }

}
