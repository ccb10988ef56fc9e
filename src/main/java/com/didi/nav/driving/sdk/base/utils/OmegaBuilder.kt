/*
 * Collects attributes for one Omega event through chained calls and sends them when track is
 * called. track adds the network type first and then the collected attributes.
 */
package com.didi.nav.driving.sdk.base.utils

import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.common.record.Event

/**
 * Desc：Omega埋点链式调用Builder
 */
class OmegaBuilder private constructor(private val eventType: String) {

    private val attributes = HashMap<String?, Any?>()

    fun addAttribute(key: String?, value: Any?): OmegaBuilder {
        // A repeated key overwrites the earlier value; null keys and values are kept.
        attributes[key] = value
        return this
    }

    /**
     * @param params 外部传递的公共参数和私有参数
     */
    fun addAttributes(params: Map<String, Any>?): OmegaBuilder {
        params?.let {
            attributes.putAll(params)
        }
        return this
    }

    fun track() {
        // Omega统计
        val builder = Event(eventType)
        // 公共参数：
        builder.putNetType()
        // 私有参数：
        builder.putAllAttrs(attributes)
        // Each call builds and sends a new Event, so track can be called again.
        Omega.trackEvent(builder)
    }

    companion object {
        fun create(eventType: String): OmegaBuilder {
            return OmegaBuilder(eventType)
        }
    }
}
