/*
 * Wraps existing Resources, using the same assets and display metrics, so its configuration always
 * reports the fontScale given at construction.
 */
package com.sdk.address.address.viewstack

import android.content.res.Configuration
import android.content.res.Resources

/**
 * 返回固定 fontScale 的 Resources
 */
class ResourcesFontExpand(resources: Resources, private val fontScale: Float) : Resources(resources.assets, resources.displayMetrics, resources.configuration) {
    /**
     * The scale is applied on every call, so readers of the configuration get the fixed scale
     * instead of the system one.
     */
    override fun getConfiguration(): Configuration {
        val configuration = super.getConfiguration()
        configuration.fontScale = fontScale
        return configuration
    }
}
