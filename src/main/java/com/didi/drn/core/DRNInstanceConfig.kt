/*
 * Holds the settings for one bundle-loading instance, copied field by field from a mutable Builder
 * when build() runs, so later builder changes do not reach a built config. Callers set builder
 * fields directly, through the chained with* methods, or through the lambda passed to the
 * companion build. The object is Serializable, but initialProperties is transient. loadMode stays
 * writable after construction so the host creation helper can switch it.
 */
package com.didi.drn.core

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSONArguments
import com.facebook.react.bridge.WritableNativeMap
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class DRNInstanceConfig(builder: Builder) : Serializable {

    companion object {
        @JvmField
        val defaultConfig = build {  }

        /**
         * Inline, so the lambda configures a fresh Builder at the call site before build() copies
         * it, for example build { it.withUrls("a.bundle") }.
         */
        inline fun build(block: (Builder) -> Unit): DRNInstanceConfig {
            return Builder().apply(block).build()
        }
    }

    /**
     * DRN 加载的 bundle 地址
     * */
    @get:JvmName("url")
    val url = builder.urls

    /**
     * 指定库版本
     * */
    val businessVersion = builder.businessVersion

    /**
     * 基础库版本
     * */
    @Deprecated(message = "已废弃，业务方无需调用")
    val baseVersion = builder.baseVersion

    enum class DRNInstanceLoadMode {
        //单模块加载
        SINGLE_MODULE,
        //多模块加载
        MULTI_MODULE
    }

    /**
     * DRN 容器模式
     * */
    var loadMode = builder.loadMode

    /**
     * 是否开启离线 - 默认不开启
     * */
    val isOffLineUsed = builder.offLineUsed

    /**
     * 模块名称
     * */
    val moduleName = builder.moduleName

    /**
     * Copied from the builder, where it defaults to 5000.
     */
    val renderTimeout = builder.renderTimeout

    /**
     * 是否使用渲染超时逻辑
     *
     * TRUE - 使用
     * FALSE - 不使用
     * */
    @Deprecated(message = "外部废弃，禁止使用")
    val isRenderTimeoutUsed = builder.renderTimeoutUsed

    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null. It can also be
     * null when it was built from a Bundle or JSON that did not convert to a WritableNativeMap.
     */
    @Transient
    var initialProperties = builder.initialProperties


    class Builder {

        var offLineUsed = false
        var initialProperties: WritableNativeMap? = null
        /**
         * Stays empty until withUrls or withUrlList succeeds; assigning it directly bypasses their
         * empty checks.
         */
        var urls: List<String> = emptyList()
        var businessVersion = ""
        var baseVersion = "0.74.3"
        var loadMode = DRNInstanceLoadMode.MULTI_MODULE
        var moduleName = ""

        @Deprecated(message = "已废弃，业务方无需调用")
        var bundle = ""

        var renderTimeout = 5000L
        var renderTimeoutUsed = true

        fun withOffLineUsed(offLineUsed: Boolean): Builder {
            this.offLineUsed = offLineUsed
            return this
        }

        fun withBaseVersion(baseVersion: String): Builder {
            this.baseVersion = baseVersion
            return this
        }

        fun withModuleName(moduleName: String): Builder {
            this.moduleName = moduleName
            return this
        }

        fun withBundle(bundle: String): Builder {
            this.bundle = bundle
            return this
        }

        fun withBusinessVersion(businessVersion: String): Builder {
            this.businessVersion = businessVersion
            return this
        }

        /**
         * If fromBundle returns something other than a WritableNativeMap, the safe cast stores
         * null and replaces any earlier value.
         */
        fun withInitialProperties(initialProperties: Bundle): Builder {
            val writableMap = Arguments.fromBundle(initialProperties)
            this.initialProperties = writableMap as? WritableNativeMap
            return this
        }

        fun withInitialProperties(initialProperties: WritableNativeMap): Builder {
            this.initialProperties = initialProperties
            return this
        }

        /**
         * Rethrows JSONException from the conversion; a result that is not a WritableNativeMap is
         * stored as null, as in the Bundle overload.
         */
        @Throws(JSONException::class)
        fun withInitialProperties(initialProperties: JSONObject): Builder {
            val readableMap = JSONArguments.fromJSONObject(initialProperties)
            this.initialProperties = readableMap as? WritableNativeMap
            return this
        }

        /**
         * Drops empty strings but keeps whitespace-only ones, and replaces any earlier list:
         * withUrls("", "a") stores [a], withUrls("") throws the content-is-empty error, and
         * withUrls() throws the url-is-empty error.
         */
        fun withUrls(vararg url: String): Builder {
            if (url.isEmpty()) {
                throw RuntimeException("DRN bundle url is empty!!!")
            }
            val tmp: MutableList<String> = ArrayList()
            for (k in url) {
                if (k.isNotEmpty()) tmp.add(k)
            }
            if (tmp.isEmpty()) {
                throw RuntimeException("DRN bundle url content is empty!!!")
            }
            this.urls = tmp
            return this
        }

        /**
         * 配置 bundle 列表
         * */
        fun withUrlList(urlList: List<String>): Builder {
            // Same filtering and errors as withUrls, applied to a list.
            if (urlList.isEmpty()) {
                throw java.lang.RuntimeException("DRN bundle url is empty!!!")
            }
            val tmp: MutableList<String> = ArrayList()
            for (k in urlList) {
                if (k.isNotEmpty()) tmp.add(k)
            }
            if (tmp.isEmpty()) {
                throw RuntimeException("DRN bundle url content is empty!!!")
            }
            urls = tmp
            return this
        }

        fun withRenderTimeout(renderTimeout: Long): Builder {
            this.renderTimeout = renderTimeout
            return this
        }

        fun withRenderTimeoutUsed(used: Boolean): Builder {
            this.renderTimeoutUsed = used
            return this
        }

        fun build(): DRNInstanceConfig {
            return DRNInstanceConfig(this)
        }
    }

    /**
     * Reports only url, the two versions, the offline flag and the module name; loadMode, the
     * timeouts and initialProperties are left out.
     */
    override fun toString(): String {
        return "DRNInstanceConfig(url='$url', businessVersion='$businessVersion', " +
                "baseVersion='$baseVersion', isOffLineUsed=$isOffLineUsed, moduleName='$moduleName',)"
    }

}
