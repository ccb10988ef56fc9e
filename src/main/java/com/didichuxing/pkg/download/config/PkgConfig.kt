/*
 * Immutable settings for package download: environment, city, token, optional host and app
 * version, and a poll interval in seconds.
 */
package com.didichuxing.pkg.download.config

data class PkgConfig(
    /**
     * 环境变量
     */
    val xenv: String,

    /**
     * 城市id
     */
    val cityId: String?,
    /**
     * token
     */
    val token: String?,
    /**
     * 轮训间隔，单位：秒
     */
    val pollInterval: Int?,
    /**
     * 自定义host
     */
    val host: String?,

    /**
     * appVersion参数
     */
    val appVersion: String?
)
