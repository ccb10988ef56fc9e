/*
 * Process-wide singleton holding webx configuration (URL whitelists, URL groups, environment,
 * common and extra parameters, enable flags) together with per-page state: a temporary model, a
 * tag, used schemes and recent links. The URL-list setters validate entries and throw after
 * tracking a failed config, leaving the old value in place. getLastLink() reads the newest
 * ReqDataLink, and getXpsid() derives and caches a hash bucket from that link's xpsid_root.
 * clearPublicData() and resetTemporary() drop the page-level state but keep the configuration.
 */
package com.didi.webx.store

import android.net.Uri
import com.didi.webx.api.ICommonParams
import com.didi.webx.api.Xenv
import com.didi.webx.core.isWebxCloseAll
import com.didi.webx.entity.ReqDataLink
import com.didi.webx.entity.TemporaryModel
import com.didi.webx.entity.XposModel
import com.didi.webx.util.LogUtils
import com.didi.webx.util.getOmegaId
import com.didi.webx.util.sha256Bucket
import com.didi.webx.util.trackStartConfig
import java.util.LinkedList

/**
 * 临时通用参数对象
 */
object ArgsStore {

    // 设置公共header参数
    private var commonParams: ICommonParams? = null

    // 接口白名单，限制接口可用
    private var webxUrls: List<String>? = null

    // 分组的接口列表
    private var groupMap: Map<String, List<String>>? = null

    // 设置webx支持整个scheme-url拦截
    private var urlList: List<String>? = null

    // 一次性的临时参数
    private var temporaryModel: TemporaryModel? = null

    // 页面级别的tag
    private var tag: String? = null

    // 暂时保存原始的root和xpsid
    private var xpsidRoot: String? = null
    /**
     * Cached result for xpsidRoot; setXpsid() can overwrite it, but getXpsid() recomputes it
     * whenever the last link's root differs from xpsidRoot.
     */
    private var xpsid: String? = null

    // 存储使用过的scheme
    private val schemeList: Lazy<LinkedList<String>> = lazy { LinkedList<String>() }

    // 存储最近的link
    private val ninePubParams: Lazy<LinkedList<ReqDataLink>> = lazy { LinkedList<ReqDataLink>() }

    // 环境
    private var xenv: String = Xenv.PASSENGER.name.lowercase()

    // 是否启用webx
    private var enabled = true

    // webx体系中的scheme
    private var webxScheme: String? = ""

    /**
     * isWebxCloseAll() runs once, on the first isCloseWebx() call, and its result is kept for the
     * life of the process.
     */
    private val isCloseWebx: Lazy<Boolean> = lazy { isWebxCloseAll() }
    /**
     * Empty means "not set"; getDchn() then falls back to the temporary model.
     */
    private var dchn = ""

    // 额外参数
    private val extraParams = mutableMapOf<String, String>()

    // 嵌套参数
    private val nestedParams = mutableMapOf<String, Map<String, Any?>>()

    fun setWebxUrls(value: List<String>?) {

        // 检查列表中值的正确性，必须是http://xxx/xxx
        value?.forEach {
            try {
                if (!it.contains("://")) {
                    throw RuntimeException()
                }
                if (it.startsWith("http", true)) {
                    val uri = Uri.parse(it)
                    val path = uri.path
                    LogUtils.logInfo("--> webx path = $path")
                    if (path.isNullOrEmpty() || path.length <= 1) {
                        throw RuntimeException()
                    }
                } else {
                    LogUtils.logInfo("--> webx url isn`t start with http")
                }
            } catch (e: Exception) {
                trackStartConfig(false, value)
                throw RuntimeException("webx体系的协议格式不正确！")
            }
        }
        webxUrls = value
    }

    fun setGroupMap(value: Map<String, List<String>>?) {
        groupMap = value
    }

    /**
     * Only the "://" check applies here; the first bad entry tracks the failure and throws,
     * leaving urlList unchanged.
     */
    fun setUrlList(value: List<String>?) {
        // 检查列表中值的正确性，必须包含://
        value?.forEach {
            if (!it.contains("://")) {
                trackStartConfig(false, value)
                throw RuntimeException("webx体系的协议格式不正确！")
            }
        }
        urlList = value
    }

    fun setDchn(value: String) {
        dchn = value
    }

    /**
     * Merges into the existing map, so a repeated key takes the newer value.
     */
    fun addExtraParams(value: Map<String, String>) {
        extraParams.putAll(value)
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Replaces the whole map rather than merging.
     */
    fun setNestedParams(value: Map<String, Map<String, Any?>>) {
        nestedParams.clear()
        nestedParams.putAll(value)
    }

    fun setTemporaryModel(value: TemporaryModel?) {
        temporaryModel = value
    }

    fun setXpsid(value: String?) {
        xpsid = value
    }

    fun setXenv(value: String) {
        xenv = value
    }

    fun setTag(value: String?) {
        tag = value
    }

    fun setWebxScheme(value: String?) {
        webxScheme = value
    }

    fun clearPublicData() {
        LogUtils.logInfo("clearPublicData")
        resetTemporary()
        getSchemeList().clear()
        // Resets the newest stored link before the list is cleared; with an empty list it acts on
        // a freshly built default link.
        getLastLink().reset()
        getNinePubParams().clear()
    }

    fun resetTemporary() {
        temporaryModel = null
        // The tag becomes an empty string, not null.
        tag = ""
    }

    fun getCommonParams(): ICommonParams? {
        return commonParams
    }

    fun getDchn(): String {
        if (dchn.isEmpty()) {
            // An explicitly set dchn wins; otherwise the temporary model's value, or "" if that is
            // null.
            return getTemporaryModel()?.dchn ?: ""
        }
        return dchn
    }

    fun getProdKey(): String {
        // Empty string when no link is stored or the newest link has no prod_key.
        return if (getNinePubParams().isEmpty()) "" else getNinePubParams().last.prod_key ?: ""
    }

    /**
     * Returns the stored instance, so changes to it affect the list. The default link is new on
     * each call and is not added to the list.
     */
    fun getLastLink(): ReqDataLink {
        return if (getNinePubParams().isNotEmpty()) {
            getNinePubParams().last
        } else {
            ReqDataLink().apply {
                xoid = getOmegaId()
                xenv = ArgsStore.xenv
            }
        }
    }

    fun getXposModel(): XposModel? {
        // The xpos model is returned only when xpos_from is set.
        if (getTemporaryModel()?.xpos_from != null) {
            return getTemporaryModel()?.xposModel
        }
        return null
    }

    /**
     * Returns the live map, so callers' edits change the stored parameters; the same holds for
     * getNestedParams().
     */
    fun getExtraParams(): MutableMap<String, String> {
        return extraParams
    }

    fun getNestedParams(): MutableMap<String, Map<String, Any?>> {
        return nestedParams
    }

    fun getWebxUrls(): List<String>? {
        return webxUrls
    }

    fun getGroupMap(): Map<String, List<String>>? {
        return groupMap
    }

    fun getNinePubParams(): LinkedList<ReqDataLink> {
        return ninePubParams.value
    }

    fun getUrlList(): List<String>? {
        return urlList
    }

    fun getSchemeList(): LinkedList<String> {
        return schemeList.value
    }

    fun getTemporaryModel(): TemporaryModel? {
        // Never returns null; when unset, each call builds a new default model, so edits to it are
        // not kept.
        return temporaryModel ?: TemporaryModel()
    }

    /**
     * Synchronized so the root comparison and the cache update happen together. For example, the
     * first call with root "r1" sees xpsidRoot null, computes sha256Bucket("r1") and stores both;
     * later calls with "r1" reuse the cached value until the root changes.
     */
    @Synchronized
    fun getXpsid(): String? {
        val root = ArgsStore.getLastLink().xpsid_root
        // 判断是否被修改，或者是没有修改过
        return if (xpsidRoot == root) {
            xpsid
        } else {
            xpsid = sha256Bucket(root).toString()
            xpsidRoot = root
            xpsid
        }
    }

    fun getXenv(): String {
        return xenv
    }

    fun getTag(): String? {
        return tag
    }

    fun getWebxScheme(): String? {
        return webxScheme
    }

    fun isCloseWebx(): Boolean {
        return isCloseWebx.value
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 设置公共参数
     */
    fun setCommonParams(value: ICommonParams?) {
        commonParams = value
    }
}
