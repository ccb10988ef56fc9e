/*
 * Turns a short link that opened the app from outside into a ConvertResult delivered through the
 * callback, and hands H5 resource loading to H5ResHandler. Inside links get code -2, and a closed
 * switch gets code -3.
 */
package com.didi.webx.core.launch

import android.os.Looper
import com.didi.webx.api.ILaunch
import com.didi.webx.core.buildConvertResult
import com.didi.webx.core.checkApollo
import com.didi.webx.entity.ConvertResult
import com.didi.webx.util.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

object Launch : ILaunch {

    var started = AtomicBoolean(false)

    override fun convertUrl(
        shortLink: String,
        isOutside: Boolean,
        callback: (result: ConvertResult) -> Unit
    ) {
        LogUtils.logInfo("--> Launch cur thread: ${Looper.myLooper()?.thread?.name}")
        LogUtils.logInfo("--> Launch convertLink shortLink=$shortLink")

        // Returning right after the callback means an inside link gets exactly one result and
        // starts no URL analysis.
        if (!isOutside) {
            LogUtils.logInfo("--> Launch shortUrl is inside.")
            callback.buildConvertResult {
                code = -2
                errorMsg = "不需要转换，不是端外拉端的url"
            }
            return
        }

        // Analysis starts before the switch check, so it runs even when the call then ends with
        // code -3.
        AnalysisParams().analyzeUrlAsync(shortLink)

        // apollo 开关关闭时直接返回
        if (checkApollo()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            callback.buildConvertResult {
                code = -3
                errorMsg = "apollo已关闭webx所有功能"
            }
            return
        }

        // Only in this branch is the result left to UrlConvert, which receives the caller's
        // callback unchanged.
        UrlConvert().convert(shortLink, callback)
    }

    override fun loadH5Res(shortUrl: String, userData: Map<String, Any>?) {
        H5ResHandler().analyzeUrlAsync(shortUrl, userData)
    }
}
