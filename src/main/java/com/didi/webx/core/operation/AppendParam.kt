/*
 * Turns an operation click into an H5 link carrying webx tracking parameters. start checks the
 * global switch, reports the click through reportClick, then passes the request's shortUrl to
 * urlAppendWebxParam, which merges the allowed parameters into the link's query and rebuilds the
 * URL. Every outcome goes back through the optional callback as a ConvertResult code: -3 when all
 * webx features are off, -1 for an empty short link, -2 with the unchanged URL when no parameters
 * are allowed, and 0 with the rebuilt URL otherwise.
 */
package com.didi.webx.core.operation

import com.didi.webx.core.AbsConvert
import com.didi.webx.core.buildConvertResult
import com.didi.webx.core.isWebxCloseAll
import com.didi.webx.entity.ConvertResult
import com.didi.webx.entity.Xpos
import com.didi.webx.entity.XposModel
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.UrlBuilder
import com.didi.webx.util.getOperationAllowAppendParams
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.stripQuery
import com.didi.webx.util.trackOperationH5Append
import com.didi.webx.util.trackPositionClick
import com.google.gson.Gson
import kotlinx.coroutines.Job
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class AppendParam private constructor(val request: OperationClickRequest): AbsConvert() {
    override fun getProtocols(): List<String>? {
       return ArgsStore.getUrlList()
    }

    override fun getJob(): Job? {
        return null
    }

    /**
     * 上报点击
     * @param model
     */
    private fun reportClick(model: XposModel?) {

        // Skips reporting when none of resName, componentId (0 counts as absent) or elementName is
        // set. With a null model or xpos, componentId compares as null rather than 0, so this
        // check fails and the else branch below logs instead.
        if ((model?.xpos?.resName == null || model?.xpos?.resName?.isEmpty()==true)
            && (model?.xpos?.componentId == 0) && model?.xpos?.elementName.isNullOrEmpty()
        ) {
            LogUtils.logError("--> resName,componentId,elementName必须有一个")
            return
        }

        if(null != model && null != model.xpos) {
            // A missing or empty prodKey is filled from ArgsStore before tracking, so the model
            // stored below carries it too.
            model.xpos?.prodKey = if (model.xpos?.prodKey.isNullOrEmpty()) ArgsStore
                .getProdKey() else model.xpos?.prodKey
            LogUtils.logInfo("--> trackClick report.")
            trackPositionClick(model)

            // 保存Webx定位信息到临时存储中
            val temporaryModelXpos = ArgsStore.getTemporaryModel()
            // The same model object, now holding prodKey, is kept on the temporary model when one
            // exists.
            temporaryModelXpos?.xposModel = model
        } else {
            LogUtils.logInfo("--> trackClick xposModel == null|| xpos==null, not report.")
        }

    }

    fun encodeXpos(xpos: Xpos?): String {
        val xposParam = if (xpos != null) {
            val json = Gson().toJson(xpos)
            LogUtils.logInfo("--> final xposModel=$json")
            val encode = try {
                URLEncoder.encode(json, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                URLEncoder.encode(json)
            }
            // URLEncoder uses form encoding, which turns spaces into '+'; they become %20 here, so
            // a JSON value "a b" ends up as a%20b.
            if (encode.isNotEmpty()) encode.replace("\\+".toRegex(), "%20") else encode
        } else ""
        return xposParam
    }

    fun start(func: ((ConvertResult) -> Unit)?) {
        if (isWebxCloseAll()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            func?.let {
                it.buildConvertResult {
                    code = -3
                    errorMsg = "apollo已关闭webx所有功能"
                }
            }
            return
        }
        // The click is reported before the short link is checked, so it is tracked even when the
        // result is -1.
        reportClick(request.xposModel)
        val h5Link = request.convertModel?.shortUrl
        if (h5Link.isNullOrEmpty()) {
            LogUtils.logInfo("--> shortLink isNullOrEmpty ")
            func?.let {
                it.buildConvertResult {
                    code = -1
                    errorMsg = "field shortLink isNullOrEmpty"
                }
            }
            return
        }

        urlAppendWebxParam(h5Link, func)
    }

    /**
     * 拼接webx参数
     * @param url
     */
    fun urlAppendWebxParam(url: String, func: ((ConvertResult) -> Unit)?) {
        val appendParams = getOperationAllowAppendParams()
        if (appendParams.isNullOrEmpty()) {
            func?.let {
                it.buildConvertResult {
                    code = -2
                    h5Url = url
                }
            }
            return
        }

        // Starts from the link's existing parameters; an allowed key with the same name overwrites
        // the old value, and allowed names not handled in the when below are ignored.
        val query = mutableMapOf<String, String>().apply { putAll(parseQueryParams(url)) }

        appendParams.forEach {
            when (it) {
                "xpos_from" -> query[it] = encodeXpos(request.xposModel?.xpos)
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
        trackOperationH5Append(url, newUrl)
        func?.let {
            it.buildConvertResult {
                code = 0
                h5Url = newUrl
            }
        }
    }

    /**
     * 构造函数私有化，通过create函数产出实例
     */
    companion object {
        fun create(request: OperationClickRequest): AppendParam {
            return AppendParam(request)
        }
    }
}
