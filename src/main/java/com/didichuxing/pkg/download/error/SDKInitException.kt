package com.didichuxing.pkg.download.error

/**
 * SDK 初始化失败
 */
class SDKInitException(message: String) : Exception(message)
