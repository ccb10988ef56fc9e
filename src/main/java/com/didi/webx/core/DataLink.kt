/*
 * Keeps a history of the product pages a user visits and adds link-tracking parameters to outgoing
 * H5 URLs. pageExposure starts pageShow on a global coroutine under a mutex. pageShow maps each
 * scheme to a prod key and then either pushes a placeholder record, only clears temporary state,
 * or builds a new ReqDataLink with a fresh xpsid and may report it through requestProdInit.
 * buildFinalUrl splits off the fragment and passes the rest to appendWebxParam or appendXoid, both
 * of which read the newest record. ArgsStore holds all of this shared state: the history list, the
 * temporary model, dchn and the scheme list.
 */
package com.didi.webx.core

import android.net.Uri
import com.didi.webx.api.IDataLink
import com.didi.webx.entity.ReqDataLink
import com.didi.webx.net.ApiRepository
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.UrlBuilder
import com.didi.webx.util.getH5AllowAppendParams
import com.didi.webx.util.getH5OtherHostAllowAppendParams
import com.didi.webx.util.getOmegaId
import com.didi.webx.util.getQueryValue
import com.didi.webx.util.isAbaTest
import com.didi.webx.util.isPageDidShowEnabled
import com.didi.webx.util.isProductInitRequestEnabled
import com.didi.webx.util.md5Hex
import com.didi.webx.util.parseQueryParams
import com.didi.webx.util.putGlobalAttrs
import com.didi.webx.util.removeGlobalAttrs
import com.didi.webx.util.stripQuery
import com.didi.webx.util.trackAbTest
import com.didi.webx.util.trackEnterH5
import com.didi.webx.util.trackEnterUnknown
import com.didi.webx.util.trackMapProd
import com.didi.webx.util.trackPage
import com.didi.webx.util.trackProdXpsid
import com.didi.webx.util.trackProdInit
import com.didi.webx.util.trackSetXpsidFrom
import com.didi.webx.util.trackSetXpsidRoot
import com.didichuxing.security.safecollector.WsgSecInfo
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object DataLink : IDataLink {

    /**
     * Lets only one pageShow run at a time, so one exposure cannot read getLastLink while another
     * is appending to the history list.
     */
    private val pageShowMutex = Mutex()

    /**
     * 从apollo中拿到需要拼接的参数配置
     * 拼接webx参数，
     */
    fun appendWebxParam(url: String): String {
        // The configured key list decides which parameters are written; a null or empty list
        // returns the url unchanged.
        val list = getH5AllowAppendParams()
        if (list.isNullOrEmpty()) {
            return url
        }
        // Existing query parameters are kept, and a configured key with the same name overwrites
        // them because both go into one map.
        val params: MutableMap<String, String?> = parseQueryParams(url).toMutableMap()
        // 循环加入需要拼接的key，未配置的key不处理
        list.forEach { key ->
            when (key) {
                "xoid" -> params[key] = ArgsStore.getLastLink().xoid
                "xenv" -> params[key] = ArgsStore.getLastLink().xenv
                "xpsid" -> {
                    // webviewPage时取上一个页面的xpsid
                    params[key] = with(ArgsStore) {
                        // A webview record has no xpsid of its own, so the entry before it stands
                        // in; with fewer than two entries getOrNull gives null and the value is
                        // "".
                        if (getLastLink().prod_key == "webviewPage") {
                            getNinePubParams().getOrNull(getNinePubParams().size - 2)?.xpsid ?: ""
                        } else {
                            getLastLink().xpsid
                        }
                    }
                }
                "xpsid_root" -> params[key] = ArgsStore.getLastLink().xpsid_root
                "xpos_from" -> {
                    // Stays "" when xpos_from is null, serializes to the literal "null", or Gson
                    // throws; encodeXposModel is called in every case.
                    var xposFrom = ""
                    try {
                        if (ArgsStore.getLastLink().xpos_from != null) {
                            val x = Gson().toJson(ArgsStore.getLastLink().xpos_from)
                            if (!x.isNullOrEmpty() && x != "null") {
                                xposFrom = x
                            }
                        }
                    } catch (e: Exception) {
                    }
                    params[key] = encodeXposModel(xposFrom)
                }
            }
        }
        // The query is stripped and rebuilt from the merged map, so each key appears once.
        val copyUrl =
            UrlBuilder(url.stripQuery()).also { builder ->
                params.forEach { (key, value) -> builder.addParamWithEncode(key, value) }
            }.build()

        LogUtils.logInfo("--> urlAppendWebxParam#newUrl = $copyUrl")
        return copyUrl
    }

    /**
     * 从全局埋点参数中移除webx相关的参数
     */
    fun reportWebxParams() {
        // Removes the same keys that pageShow installs with putGlobalAttrs, so later tracking
        // events no longer carry link fields.
        val keys = WebxParams.baseParams.keys
        removeGlobalAttrs(keys.toList())
    }

    fun buildFinalUrl(url: String): String {
        if (url.isEmpty()) {
            return ""
        }
        var h5Url = ""
        var newUrl = url
        if (url.contains("#")) {
            h5Url = url.substring(url.indexOf("#"))
            LogUtils.logInfo("--> hash = $h5Url")
            newUrl = url.substring(0, url.indexOf("#"))
            LogUtils.logInfo("--> queryUrl = $newUrl")
        }
        // isWebxUrl checks the full url, fragment included, while the appenders get only the part
        // without the fragment.
        val finalUrl = (if (isWebxUrl(url)) appendWebxParam(newUrl) else appendXoid(newUrl)) + h5Url
        LogUtils.logInfo("--> finalUrl = $finalUrl")
        return finalUrl
    }

    /**
     * 通过prodkey和历史栈的信息，判断是不是返回行为
     */
    fun isProdKeyBack(prodKey: String): Boolean {
        var isBack = false
        // A pending xpos model marks a navigation from a tracked position, and that case is always
        // reported as not back.
        if (ArgsStore.getXposModel() != null) {
            LogUtils.logInfo("--> 有xpos，不是返回。")
            return false
        }
        // In this mode any earlier history entry with the same prod key counts as back, and the
        // index reported is lastIndexOf of the first match.
        if (isAbaTest()) {
            LogUtils.logInfo("--> 关闭ABA功能。")
            val matched = ArgsStore.getNinePubParams().filter { it.prod_key == prodKey }
            if (matched.isEmpty()) {
                LogUtils.logInfo("--> 历史栈里没有")
                trackAbTest(false, 0, true)
            } else {
                val index = ArgsStore.getNinePubParams().lastIndexOf(matched[0])
                LogUtils.logInfo("--> 历史栈里有，index=$index")
                trackAbTest(true, index, true)
                isBack = true
            }
            return isBack
        }
        // Otherwise only the entry before the newest one is compared. Going A, B, then A again
        // gives history [A, B], so index 0 is A and the result is back; with fewer than two
        // entries the result is false and index 0 is still tracked.
        val size = ArgsStore.getNinePubParams().size
        val index = if (size > 1) size - 2 else 0
        val lastLink = ArgsStore.getNinePubParams().takeIf { it.size > 1 }?.get(index)
        isBack = lastLink?.prod_key == prodKey
        LogUtils.logInfo("--> isProdKeyBack#back = $isBack")
        trackAbTest(isBack, index, false)
        return isBack
    }

    /**
     * Suspends and changes shared history, so callers should hold pageShowMutex as pageExposure
     * does.
     */
    suspend fun pageShow(scheme: String) {
        if (!isPageDidShowEnabled()) {
            LogUtils.logInfo("--> !ApolloUtils.isAllowPageShow().")
            return
        }
        // A blank or "null" scheme clears the global attributes and pushes an unknownPage record
        // without adding the scheme to the scheme list.
        if (scheme.isEmpty() || scheme == "null") {
            LogUtils.logInfo("--> scheme is empty.")
            reportWebxParams()
            pushUnknownPage()
            return
        }
        trackPage(scheme)
        // Each non-blank scheme is recorded here, even if it later maps to no prod key.
        ArgsStore.getSchemeList().addLast(scheme)

        // With no mapping, nothing is pushed onto the history and only temporary state is cleared.
        val mapping = getProdKeyMapping()
        if (mapping.isNullOrEmpty()) {
            LogUtils.logInfo("--> prod_key mapping is null")
            ArgsStore.resetTemporary()
            return
        }

        // The mapping lookup runs on Dispatchers.Default, and the code after it resumes on the
        // caller's context.
        val prodKey = withContext(Dispatchers.Default) {
            getProdKey(mapping, scheme)
        }
        trackMapProd(scheme, prodKey)

        when {
            prodKey.isNullOrEmpty() -> {
                LogUtils.logInfo("--> prod_key is empty.")
                ArgsStore.resetTemporary()
                reportWebxParams()
                pushUnknownPage()
                trackEnterUnknown(scheme)
            }
            // The webview record takes xpsid_root from the previous link but gets no xpsid, which
            // is why appendWebxParam looks back one entry.
            prodKey == "webviewPage" -> {
                LogUtils.logInfo("--> prod_key is webviewPage, don`t report.")
                with(ArgsStore) {
                    // 转外部 add对象
                    getNinePubParams().addLast(
                        ReqDataLink().apply {
                            this.prod_key = prodKey
                            this.xpsid_root = getLastLink().xpsid_root
                            this.xenv = getXenv()
                            this.xoid = getOmegaId()
                        }
                    )
                    trackEnterH5(scheme)
                    resetTemporary()
                }
            }

            // The same prod key as the current one is treated as movement inside the product, so
            // no record is added.
            prodKey == ArgsStore.getProdKey() -> {
                LogUtils.logInfo("--> prod_key is equals. inner product.")
                ArgsStore.resetTemporary()
            }
            prodKey == "publicPage" -> {
                ArgsStore.resetTemporary()
            }
            else -> {
                LogUtils.logInfo("--> prod_key = $prodKey.")
                with(ArgsStore) {
                    // Stored first so that getDchn below returns this scheme's value.
                    setDchn(scheme.getQueryValue("dchn"))
                    val reqDataLink = ReqDataLink().apply {
                        // Must be computed before the new record is appended, because
                        // isProdKeyBack compares against the current last two entries.
                        back = if (isProdKeyBack(prodKey)) 1 else 0
                        this.prod_key = prodKey
                        // Uses the temporary model's xpsid_from when it is non-empty, otherwise
                        // the previous link's xpsid.
                        xpsid_from = if (getTemporaryModel()?.xpsid_from.isNullOrEmpty()) {
                            getLastLink().xpsid  // 先使用temporaryModel的值
                        } else {
                            getTemporaryModel()?.xpsid_from
                        }
                        // The xpsid hashes the android id, a random value from 10000 to 99999 and
                        // the current milliseconds, so two pages created in the same millisecond
                        // still differ unless the random parts match.
                        val part1 = WsgSecInfo.androidId(getApplicationContext())
                        val part2 = (10000..99999).random() // 5位随机数
                        val part3 = System.currentTimeMillis()  // timestamp
                        xpsid = md5Hex("$part1$part2$part3")
                        // 埋点，主流程
                        trackProdXpsid(xpsid, part1, part3, part2)


                        // The root comes from the temporary model, else from the previous link,
                        // else from the new xpsid itself; the last case starts a new chain and is
                        // tracked.
                        xpsid_root = if (!getTemporaryModel()?.xpsid_root.isNullOrEmpty()) {
                            getTemporaryModel()?.xpsid_root
                        } else if (!getLastLink().xpsid_root.isNullOrEmpty()) {
                            getLastLink().xpsid_root
                        } else {
                            trackSetXpsidRoot(xpsid)
                            xpsid
                        }
                        setWebxScheme(xpsid_root)
                        xenv = ArgsStore.getXenv()
                        // The xoid is carried over from the previous link when non-empty,
                        // otherwise fetched again.
                        xoid = getLastLink().xoid.takeIf { !it.isNullOrEmpty() } ?: getOmegaId()
                        this.dchn = getDchn()  // dchn，换渠道
                        this.xpos_from = toInnerXpos(getXposModel()?.xpos)
                    }
                    // Appended only after it is fully built, so getLastLink in the logs and in
                    // requestProdInit returns this record.
                    getNinePubParams().addLast(reqDataLink)

                    LogUtils.logInfo("--> reqDataLink=$reqDataLink")
                    LogUtils.logInfo("--> lastParams=${getLastLink()}")
                    // 接下来所有埋点都会带上这个参数
                    putGlobalAttrs(WebxParams.baseParams)
                    // Both branches end by clearing temporary state and dchn, either here or at
                    // the end of requestProdInit.
                    if (isProductInitRequestEnabled()) {
                        requestProdInit()
                    } else {
                        LogUtils.logInfo("--> !ApolloUtils.isAllowProdInitRequest().")
                        resetTemporary()
                        setDchn("")
                    }
                }

            }
        }
    }


    /**
     * On success errCode is the response's errNo, which may be nonzero; on failure it is -1 with
     * the exception message. The report is sent either way.
     */
    suspend fun requestProdInit() {
        val result = ApiRepository.reportProdInit()
        var errCode = 0
        var errMsg = ""
        result.onSuccess {
            errCode = it.errNo
            errMsg = it.errMsg.toString()
            if (it.errNo == 0) {
                LogUtils.logInfo("--> success result = $it")
            } else {
                LogUtils.logError("--> failure result = $it")
            }
        }
        result.onFailure {
            LogUtils.logError("--> onFailure = ${it.message}")
            errMsg = it.message.toString()
            errCode = -1
        }

        // 上报ui页面跳转链路数据
        with(ArgsStore) {
            // result.toString() sends the whole Result text, success or failure.
            trackProdInit(ArgsStore.getLastLink(), result.toString(), errCode, errMsg)

            // Cleared after reporting so the next pageShow does not reuse this page's xpsid_from
            // or root.
            resetTemporary()
            // 重置dchn
            ArgsStore.setDchn("")
        }
    }

    /**
     * 拼接webx公共参数到url
     */
    override fun formatPageScheme(url: String): String {
        return buildFinalUrl(url)
    }

    /**
     * 给xpsid_from赋值
     */
    override fun setXpsidFromH5(xpsid: String) {
        // Stores the value with setTag and records a tracking event for it.
        ArgsStore.setTag(xpsid)
        trackSetXpsidFrom(xpsid)
    }

    /**
     * The placeholder record keeps the previous xpsid_root, env and xoid but has no xpsid, so the
     * root chain continues across unmapped pages.
     */
    fun pushUnknownPage() = with(ArgsStore) {
        getNinePubParams().addLast(
            ReqDataLink().apply {
                this.prod_key = "unknownPage"
                this.xpsid_root = getLastLink().xpsid_root
                this.xenv = getXenv()
                this.xoid = getOmegaId()
            }
        )
    }

    /**
     * 拼接xoid
     */
    fun appendXoid(url: String): String {
        // Only hosts listed in this second config get parameters, and only xoid is added.
        val list = getH5OtherHostAllowAppendParams()
        if (list.isNullOrEmpty()) {
            LogUtils.logInfo("--> urlAppendXoid 不需要拼接参数，return")
            return url
        }
        val uri = Uri.parse(url)
        // The host must equal a list entry exactly; a url with no host is returned unchanged.
        if (uri == null || !list.contains(uri.host)) {
            LogUtils.logInfo("--> urlAppendXoid host不匹配不需要拼接参数，return")
            return url
        }

        val params = parseQueryParams(url)
        val mParams: MutableMap<String, String?> = params.toMutableMap()
        // May be null and is passed as-is to addParamWithEncode, replacing any existing xoid.
        mParams["xoid"] = ArgsStore.getLastLink().xoid
        val copyUrl = UrlBuilder(url.stripQuery()).also { builder ->
            mParams.forEach { (key, value) -> builder.addParamWithEncode(key, value) }
        }.build()
        LogUtils.logInfo("--> urlAppendXoid#newUrl = $copyUrl")
        return copyUrl
    }

    override fun pageExposure(scheme: String) {
        LogUtils.logInfo("--> scheme = $scheme")
        // When every feature is switched off, nothing is queued and no history changes.
        if (isWebxCloseAll()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            return
        }
        // Fire-and-forget: failures go to exceptionHandler, and the mutex handles exposures one at
        // a time.
        GlobalScope.launch(exceptionHandler) {
            pageShowMutex.withLock {
                pageShow(scheme)
            }
        }
    }

}
