/*
 * Carries one render setting fixed at construction: whether the render cache is off, false unless
 * passed.
 */
package com.didi.casper.core.config

/**
 * 渲染相关配置
 */
class CACasperRenderConfig(
    /**
     * 是否关闭渲染缓存
     */
    private val renderCacheDisabled: Boolean = false
) {
    fun isRenderCacheDisabled(): Boolean = renderCacheDisabled
}
