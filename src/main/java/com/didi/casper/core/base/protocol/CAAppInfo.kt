package com.didi.casper.core.base.protocol

/**
 * All fields have defaults, so CAAppInfo() serves as the fallback when no handler exists.
 */
data class CAAppInfo(
    val displayName: String = "",
    val currentLanguage: String = "",
    val appVersionCode: Int = 1,
    val appVersionName: String = "1.0",
    val accessKeyId: Int = 2,
    val deviceInfo: Map<String, Any> = mapOf()
)
