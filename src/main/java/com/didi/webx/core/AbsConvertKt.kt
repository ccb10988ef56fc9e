package com.didi.webx.core

import com.didi.webx.entity.ConvertResult

// Fills a new ConvertResult through result, then hands it to the receiver
inline fun ((ConvertResult) -> Unit).buildConvertResult(result: ConvertResult.() -> Unit) {
    val convertResult = ConvertResult()
    // Filling runs first, so the receiver only sees the finished result.
    result(convertResult)
    invoke(convertResult)
}
