package com.didi.casper.core.base.protocol

/**
 * Every member has a body, so an implementer overrides only what it needs and the rest do nothing.
 */
interface CACasperAnalyticsHandlerProtocol {

    /**
     * 埋点 event Event ID
     *
     * @param eventId 事件ID
     * @param params 参数
     */
    fun event(eventId: String, params: Map<String, Any?>? = null) { }

    /**
     * 埋点 sampleEvent 按率上报，eventId 对应 Event ID
     *
     * @param eventId 事件ID
     * @param params 参数
     * @param sampleRate 采样率 0.0 ~ 1.0
     *
     */
    fun sampleEvent(eventId: String, params: Map<String, Any?>? = null, sampleRate: Float = 1.0f) { }

    /**
     * 日志/错误 上报
     *
     * @param message
     */
    fun logMessage(message: String?) { }

    /**
     * 错误上报
     *
     * @param throwable
     */
    fun reportError(throwable: Throwable?) { }

    /**
     * 实验分桶 - Boolean
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return Boolean
     */
    fun boolWithName(toggleKey: String, key: String, value: Boolean = false): Boolean {
        // Without an override, each experiment lookup returns the caller's default value
        // unchanged.
        return value
    }

    /**
     * 实验分桶 - Double
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return Double
     */
    fun doubleWithName(toggleKey: String, key: String, value: Double = 0.0): Double {
        return value
    }

    /**
     * 实验分桶 - Float
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return Float
     */
    fun floatWithName(toggleKey: String, key: String, value: Float = 0f): Float {
        return value
    }

    /**
     * 实验分桶 - Long
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return Long
     */
    fun longWithName(toggleKey: String, key: String, value: Long = -1): Long {
        // The Long and Int defaults are -1, while Double and Float default to 0.
        return value
    }

    /**
     * 实验分桶 - Int
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return Int
     */
    fun intWithName(toggleKey: String, key: String, value: Int = -1): Int {
        return value
    }

    /**
     * 实验分桶 - String
     *
     * @param toggleKey Toggle Key
     * @param key Key
     * @param value 默认值
     * @return String
     */
    fun stringWithName(toggleKey: String, key: String, value: String? = null): String? {
        // The default is null, so callers must handle a missing string.
        return value
    }

    /**
     * 实验分桶 - Enabled
     *
     * @param toggleKey Toggle Key
     * @param value 默认值
     * @return Boolean
     */
    fun enabledWithName(toggleKey: String, value: Boolean = false): Boolean {
        return value
    }

    /**
     * 获取参数
     *
     */
    fun getAppInfo(): CAAppInfo {
        // Without an override, this returns placeholder values such as version code 1 and name
        // "1.0".
        return CAAppInfo()
    }

}
