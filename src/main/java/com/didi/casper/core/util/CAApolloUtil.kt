/*
 * Reads feature toggles and experiment values from an analytics handler found through the SDK
 * engine, and stores them in CAPreferences so that later reads come from local storage. Each setX
 * asks the handler and writes the answer, while each getX only reads the stored value, so a getX
 * returns its default until the matching setX has run. Plain boolean toggles are stored under the
 * toggle key alone, and experiment values are stored under "toggleKey.experimentKey". The handler
 * lookup is cached once it succeeds.
 */
package com.didi.casper.core.util

import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.engine.CACasperSDKEngine

/**
 * @Description
 * 开关配置
 */
object CAApolloUtil {

    private var analyticsHandler: CACasperAnalyticsHandlerProtocol? = null

    /**
     * 获取当前的统计模块
     */
    private fun getAnalyticsHandler(): CACasperAnalyticsHandlerProtocol? {
        // Only a non-null handler is cached, so when the engine has none, the lookup runs again on
        // the next call.
        if (analyticsHandler != null) {
            return analyticsHandler
        }
        val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java)
        // The engine's result is checked by type, and anything that does not implement the
        // analytics protocol counts as no handler.
        analyticsHandler = if (handler is CACasperAnalyticsHandlerProtocol) {
            handler
        } else {
            null
        }
        return analyticsHandler
    }

    /**
     * 设置 apollo
     */
    fun setBoolean(toggleKey: String, defaultValue: Boolean) {
        // With no handler, or a null answer, the default is what gets stored.
        val value = getAnalyticsHandler()?.enabledWithName(toggleKey, defaultValue) ?: defaultValue
        CAPreferences.getLazyInstance().putBoolean(toggleKey, value)
    }

    /**
     * 获取 apollo
     */
    fun getBoolean(toggleKey: String, defaultValue: Boolean = false): Boolean {
        // Reads only the stored value and never asks the handler.
        return CAPreferences.getLazyInstance().getBoolean(toggleKey, defaultValue)
    }

    /**
     * 设置 apollo real
     */
    fun setBoolean(toggleKey: String, experimentKey: String, defaultValue: Boolean) {
        val value =
            getAnalyticsHandler()?.boolWithName(toggleKey, experimentKey, defaultValue) ?: defaultValue
        // Key example: toggle "a" with experiment "b" is stored as "a.b", which is what getBoolean
        // with the same pair reads back.
        CAPreferences.getLazyInstance().putBoolean("$toggleKey.$experimentKey", value)
    }

    /**
     * 获取 apollo real
     */
    fun getBoolean(toggleKey: String, experimentKey: String, defaultValue: Boolean = false): Boolean {
        return CAPreferences.getLazyInstance().getBoolean("$toggleKey.$experimentKey", defaultValue)
    }

    /**
     * 设置 apollo int
     */
    fun setInt(toggleKey: String, experimentKey: String, defaultValue: Int) {
        val value =
            getAnalyticsHandler()?.intWithName(toggleKey, experimentKey, defaultValue) ?: defaultValue
        CAPreferences.getLazyInstance().putInt("$toggleKey.$experimentKey", value)
    }

    /**
     * 获取 apollo int
     */
    fun getInt(toggleKey: String, experimentKey: String, defaultValue: Int = -1): Int {
        // Returns -1 by default when nothing has been stored for this key pair.
        return CAPreferences.getLazyInstance().getInt("$toggleKey.$experimentKey", defaultValue)
    }

    /**
     * 设置 apollo string
     */
    fun setString(toggleKey: String, experimentKey: String, defaultValue: String) {
        val value =
            getAnalyticsHandler()?.stringWithName(toggleKey, experimentKey, defaultValue) ?: defaultValue
        CAPreferences.getLazyInstance().putString("$toggleKey.$experimentKey", value)
    }

    /**
     * 获取 apollo string
     */
    fun getString(toggleKey: String, experimentKey: String, defaultValue: String?): String? {
        // Unlike the other getters, this default has no preset value and may be null.
        return CAPreferences.getLazyInstance().getString("$toggleKey.$experimentKey", defaultValue)
    }

    /**
     * 设置 apollo long
     */
    fun setLong(toggleKey: String, experimentKey: String, defaultValue: Long) {
        val value =
            getAnalyticsHandler()?.longWithName(toggleKey, experimentKey, defaultValue) ?: defaultValue
        CAPreferences.getLazyInstance().putLong("$toggleKey.$experimentKey", value)
    }

    /**
     * 获取 apollo long
     */
    fun getLong(toggleKey: String, experimentKey: String, defaultValue: Long = -1): Long {
        return CAPreferences.getLazyInstance().getLong("$toggleKey.$experimentKey", defaultValue)
    }

    /**
     * 设置 apollo float
     */
    fun setFloat(toggleKey: String, experimentKey: String, defaultValue: Float) {
        val value =
            getAnalyticsHandler()?.floatWithName(toggleKey, experimentKey, defaultValue) ?: defaultValue
        CAPreferences.getLazyInstance().putFloat("$toggleKey.$experimentKey", value)
    }

    /**
     * 获取 apollo float
     */
    fun getFloat(toggleKey: String, experimentKey: String, defaultValue: Float = 0F): Float {
        return CAPreferences.getLazyInstance().getFloat("$toggleKey.$experimentKey", defaultValue)
    }

}
