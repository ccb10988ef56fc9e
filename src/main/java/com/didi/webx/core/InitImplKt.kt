@file:JvmName("InitImplKt")

package com.didi.webx.core

import com.didi.webx.util.LogUtils
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 统一处理协程中未捕获的异常
 */
val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    LogUtils.logError("--> throwable = $throwable")
}
