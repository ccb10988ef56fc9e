/*
 * Immutable app details with defaults, returned as the fallback whenever no analytics handler is
 * registered.
 */
package com.didi.casper.core.base.protocol

data class CAAppInfo(
    val displayName: String = "",
    val language: String = "",
    val versionCode: Int = 1,
    val versionName: String = "1.0",
    val platform: Int = 2,
    val extension: Map<String, Any?> = mapOf()
)
