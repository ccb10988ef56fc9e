/*
 * Adds webx parameters to a dialog link and returns the result. getResolvedUrl returns the URL
 * unchanged when all webx features are off, when the URL is empty, or when it is not a webx URL
 * starting with http; otherwise it calls appendWebxParams. That method works like the operation
 * flow but fills prod_key from ArgsStore instead of an encoded xpos, and it returns the URL
 * unchanged when no parameters are allowed.
 */
package com.didi.webx.core.operation

import com.didi.webx.core.isWebxCloseAll
import com.didi.webx.core.isWebxUrl
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.UrlBuilder
import com.didi.webx.util.getDialogOperationAllowAppendParams
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.stripQuery
import com.didi.webx.util.trackDialogOperation

/**
 * 拼接webx参数，返回新链接
 */
class DialogAppendParam private constructor(val url: String) {

    /**
     * 拼接webx参数 主方法
     */
    fun getResolvedUrl(): String {
        if(isWebxCloseAll()){
            LogUtils.logError("--> apollo已关闭webx所有功能")
            return url
        }

        if (url.isEmpty()) {
            LogUtils.logInfo("--> url isNullOrEmpty ")
            return url
        }

        // The prefix check ignores case and also accepts https.
        if(!isWebxUrl(url) || !url.startsWith("http",true)) {
            LogUtils.logInfo("--> url不是九章协议 或者是非http开头的九章协议")
            return url
        }

        return appendWebxParams(url)
    }

    /**
     * 拼接webx参数
     * @param url
     * @return
     */
    fun appendWebxParams(url: String): String {
        val appendParams = getDialogOperationAllowAppendParams()
        if (appendParams.isNullOrEmpty()) {
            return url
        }
        // Existing query parameters are kept; an allowed key replaces a value of the same name,
        // and allowed names not handled below are ignored.
        val query = mutableMapOf<String, String>().apply { putAll(parseQueryParams(url)) }
        appendParams.forEach {
            when (it) {
                "prod_key" -> query[it] = ArgsStore.getProdKey()
                "xenv" -> query[it] = ArgsStore.getLastLink().xenv
                "xoid" -> query[it] = ArgsStore.getLastLink().xoid
                "xpsid_from" -> query[it] = ArgsStore.getLastLink().xpsid
                "xpsid_root" -> query[it] = ArgsStore.getLastLink().xpsid_root
            }
        }

        // 拼接新链接
        val newUrl = UrlBuilder(url.stripQuery()).apply {
            query.forEach { (key, value) -> addParamWithEncode(key, value) }
        }.build()

        LogUtils.logInfo("--> urlAppendWebxParam#newUrl = $newUrl")
        // 上报新旧链接
        trackDialogOperation(url, newUrl)
        return newUrl
    }

    /**
     * 构造函数私有化，通过create函数产出实例
     */
    companion object {
        fun create(url: String): DialogAppendParam {
            return DialogAppendParam(url)
        }
    }
}
