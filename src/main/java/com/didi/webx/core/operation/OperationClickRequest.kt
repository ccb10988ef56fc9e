/*
 * Routes a click request by its ConvertModel's short URL. A valid URL starting with "http" goes to
 * AppendParam. Any other value, including a null model or URL, goes to ExecuteClick behind the
 * shared Operation.clickInProgress flag. The request passes itself to whichever helper it starts,
 * and it keeps the ExecuteClick so that cancelRequest can reach it.
 */
package com.didi.webx.core.operation

import androidx.annotation.Keep
import android.webkit.URLUtil
import com.didi.webx.entity.ConvertModel
import com.didi.webx.entity.ConvertResult
import com.didi.webx.entity.XposModel
import com.didi.webx.util.LogUtils
import kotlin.jvm.JvmOverloads

@Keep
class OperationClickRequest @Keep private constructor(var xposModel: XposModel?, var convertModel: ConvertModel?) {

    /** 开始请求回调 */
    var onStart: (() -> Unit)? = null

    companion object {
        /**
         * The constructor is private, so this is the only way to build a request.
         */
        fun create(xposModel: XposModel?, convertModel: ConvertModel?): OperationClickRequest {
            return OperationClickRequest(xposModel, convertModel)
        }
    }

    /**
     * 设置开始请求监听
     * @param onStart () -> Unit
     * @return OperationClickRequest
     */
    @Keep
    fun setOnStartListener(onStart: (() -> Unit)?): OperationClickRequest {
        this.onStart = onStart
        // Returns this, so setOnStartListener(...).execute(...) can be chained.
        return this
    }

    /** 执行请求 */
    @Keep
    @JvmOverloads
    fun execute(onResult: ((ConvertResult) -> Unit)? = null): OperationClickRequest {
        val shortUrl = convertModel?.shortUrl
        if (URLUtil.isValidUrl(shortUrl) && shortUrl != null && shortUrl.startsWith("http", true)) {
            // 链接类型：拼装参数后处理
            AppendParam.create(this).start(onResult)
        } else {
            // compareAndSet(false, true) fails only while a click is already running, so the
            // duplicate is dropped and onResult never fires.
            if (!Operation.clickInProgress.compareAndSet(false, true)) {
                LogUtils.logInfo("--> Operation.hasRequest = true, return.")
                return this
            }
            Operation.clickInProgress.set(true)
            // Stored so that cancelRequest can cancel this click; the link branch never assigns
            // it.
            executeClick = ExecuteClick.create(this)
            executeClick?.start(onResult)
        }
        return this
    }

    private var executeClick: ExecuteClick? = null

    /** 取消请求 */
    @Keep
    fun cancelRequest() {
        // Does nothing if no ExecuteClick has been started.
        executeClick?.cancelConvert()
    }
}
