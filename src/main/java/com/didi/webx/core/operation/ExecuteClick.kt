/*
 * Converts a clicked operation position's short link into native and H5 URLs and hands the outcome
 * to a ConvertResult callback. Control enters through start, which checks the global switch and
 * reports the click position, then passes the ConvertModel to operationConvertLink, which
 * validates the link and the request switch before operationShortToLong launches a coroutine in
 * the lifecycle owner's scope. That coroutine calls onStart, may show a loading dialog, fetches
 * the conversion on the IO dispatcher, tracks success or failure and delivers the result. Each
 * shown exit path ends in cancelConvert, which releases Operation.clickInProgress, closes the
 * dialog and unregisters the lifecycle observer; an ON_STOP event ends the request the same way.
 */
package com.didi.webx.core.operation

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.didi.webx.core.AbsConvert
import com.didi.webx.core.buildConvertResult
import com.didi.webx.core.getApplicationContext
import com.didi.webx.core.isWebxCloseAll
import com.didi.webx.entity.ConvertModel
import com.didi.webx.entity.ConvertResult
import com.didi.webx.entity.RespConvert
import com.didi.webx.entity.XposModel
import com.didi.webx.net.ApiRepository
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.isCoverRequestClosedOnClick
import com.didi.webx.util.trackCoverClick
import com.didi.webx.util.trackLinkCheckClick
import com.didi.webx.util.trackPositionClick
import com.didi.webx.util.trackRequestFailed
import com.didi.webx.util.trackRequestSuccess
import com.didi.webx.util.trackSetDhcn
import com.didi.webx.util.trackYunyingCover
import com.didi.webx.view.ErrorActivity
import com.didi.webx.view.LoadingDialog
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理运营位点击换链处理类
 * 换链请求发生于主线程，需要切换异步
 */
class ExecuteClick(private val request: OperationClickRequest) : AbsConvert(),
    LifecycleObserver {

    /**
     * Returned through getJob to the base class; set when the coroutine launches and reset to null
     * by cancelConvert.
     */
    private var job: Job? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept only so cancelConvert can remove this observer from the same lifecycle it was added to.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    override fun getProtocols() = ArgsStore.getUrlList()

    override fun getJob() = job

    /**
     * 停止换链请求，并移除协程任务
     */
    override fun cancelConvert() {
        super.cancelConvert()
        LogUtils.logInfo("--> Operation job cancel .")
        // Clearing the debounce flag here is what lets the next click start a new jump, so every
        // ending path must reach this method.
        Operation.clickInProgress.set(false)
        job = null
        dismissLoading()
        // Each field is nulled or null-checked, so calling this more than once, as the end of the
        // coroutine and onStop can both do, has no further effect.
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    /**
     * 运营位换链逻辑
     */
    fun operationConvertLink(
        convertModel: ConvertModel,
        onStart: (() -> Unit)?,
        onEnd: ((ConvertResult) -> Unit)?
    ) {
        LogUtils.logInfo("--> Operation cur thread: ${Looper.myLooper()?.thread?.name}")
        LogUtils.logInfo("--> Operation operationConvertLink convertModel=${convertModel}")
        convertModel.apply {
            // Three outcomes before any network call: an unrecognised link ends with code -2, a
            // blocked request ends with code -3, and a null shortUrl ends through onShortLinkEmpty
            // with no onEnd call.
            if (identifyLink(shortUrl)) {
                trackLinkCheckClick(shortUrl, true)
                LogUtils.logInfo("--> Operation identifyLink success.")
                // The request runs only when isCoverRequestClosedOnClick returns true; a false
                // result tracks a cover click and answers code -3.
                if (!isCoverRequestClosedOnClick()) {
                    trackCoverClick(shortUrl)
                    LogUtils.logInfo("--> Operation apollo not allow net request.")
                    onEnd?.buildConvertResult {
                        code = -3
                        errorMsg = "apollo网络请求开关关闭！"
                    }
                    cancelConvert()
                } else {
                    LogUtils.logInfo("--> Operation apollo allow net request.")
                    shortUrl?.let {
                        operationShortToLong(
                            it,
                            activity,
                            lifecycleOwner,
                            isShowDefaultLoading,
                            isShowDefaultErrorView,
                            onStart,
                            onEnd
                        )
                    } ?: onShortLinkEmpty()
                }
            } else {
                trackLinkCheckClick(shortUrl, false)
                LogUtils.logInfo("--> Operation identifyLink failure.")
                onEnd?.buildConvertResult {
                    code = -2
                    errorMsg = "不是九章体系的链接!"
                }
                cancelConvert()
            }
        }
    }

    fun onConvertModelNull() {
        LogUtils.logInfo("--> clickConvert#convertModel == null.")
        cancelConvert()
    }

    fun onShortLinkEmpty() {
        LogUtils.logInfo("--> ShortLink  is empty.")
        cancelConvert()
    }

    /**
     * The caller's onStart runs before the default loading dialog is shown; both happen on the
     * main thread inside the coroutine.
     */
    fun handleOnStart(activity: Activity?, isShowDefaultLoading: Boolean, onStart: (() -> Unit)?) {
        if (onStart == null) {
            LogUtils.logInfo("--> Operation onStart is null.")
        } else {
            LogUtils.logInfo("--> Operation handle onStart.")
            onStart.invoke()
        }
        showDefaultLoading(isShowDefaultLoading, activity)
    }

    // 短链换链请求
    fun operationShortToLong(
        shortLink: String,
        activity: Activity?,
        lifecycleOwner: LifecycleOwner?,
        isShowDefaultLoading: Boolean,
        isShowDefaultErrorView: Boolean,
        onStart: (() -> Unit)?,
        onEnd: ((ConvertResult) -> Unit)?
    ) {
        LogUtils.logInfo("--> Operation operationShortToLong start.")
        // Without an owner there is no scope to launch in and no lifecycle to observe, so the
        // request is dropped and onEnd is never called.
        if (lifecycleOwner == null) {
            LogUtils.logError("--> 请在ConvertModel中传入lifecycleOwner！！！")
            cancelConvert()
            return
        }
        this.lifecycleOwner = lifecycleOwner
        // Registering here lets onStop cancel a request still in flight when the owner stops.
        lifecycleOwner.lifecycle.addObserver(this)
        // The block, including onStart, the loading dialog and onEnd, runs on the main thread; only
        // the network request runs on Dispatchers.IO.
        job = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            handleOnStart(activity, isShowDefaultLoading, onStart)
            // The duration covers only the IO fetch, not onStart or the dialog; a fetch started at
            // 1000 ms and returning at 1350 ms reports 350.
            val startTime = System.currentTimeMillis()
            // 进行换链操作、返回请求结果
            val result = withContext(Dispatchers.IO) { ApiRepository.fetchOperationShortToLongLink(shortLink) }
            val duringTime = System.currentTimeMillis() - startTime
            LogUtils.logInfo("--> operationShortToLong duringTime=${duringTime} ms, result = $result")
            // If serialization throws, param keeps its initial value and the tracking calls below
            // still run.
            var param = ""
            // gson转换异常，不影响业务
            try {
                param  = Gson().toJson(ApiRepository.operationConvert)
            } catch (e: Exception) {

            }
            // Success with errNo 0 gives code 0 with both URLs; success with another errNo, or a
            // null body, passes that errNo (possibly null) as the code; a failed Result gives code
            // -1.
            if (result.isSuccess) {
                val responseResult = result.getOrNull()
                if (responseResult?.errNo == 0) {
                    val data: RespConvert? = responseResult.data
                    LogUtils.logInfo("--> success data = $data")
                    val newData = Gson().toJson(responseResult.data)
                    trackRequestSuccess(during = duringTime, request = param, response = newData)
                    trackYunyingCover(errorCode = 0, convert =  ApiRepository.operationConvert, resp =  newData)
                    val convertNativeUrl = data?.conf?.native // 换链后的native链接
                    val convertH5Url = data?.conf?.url // 换链后的H5链接
                    // The native URL is tracked unless it is null or empty; with native "" and a
                    // non-empty url, the H5 URL is tracked instead.
                    trackSetDhcn(ArgsStore.getDchn(), if (convertNativeUrl.isNullOrEmpty()) convertH5Url else convertNativeUrl)
                    onEnd?.buildConvertResult {
                        code = 0
                        nativeUrl = convertNativeUrl
                        h5Url = convertH5Url
                        errorMsg = "换链成功"
                    }
                } else {
                    // 业务统一异常上报
                    val errNo = responseResult?.errNo
                    val errMsg = responseResult?.errMsg
                    LogUtils.logError("--> failure errNo= $errNo, errMsg=$errMsg")
                    trackRequestFailed(
                        during = duringTime,
                        errno = errNo,
                        errmsg = errMsg,
                        request = param
                    )
                    trackYunyingCover(errorCode = errNo, convert = ApiRepository.operationConvert, resp = errMsg )
                    // The error page is opened before onEnd receives the failure, so both can
                    // happen on the same result.
                    showErrorPage(isShowDefaultErrorView, "errNo=$errNo, errMsg=$errMsg")
                    onEnd?.buildConvertResult {
                        code = errNo
                        errorMsg = errMsg
                    }
                }
            } else {
                // 未知异常上报
                result.let {
                    LogUtils.logError("--> failure result = $result")
                    trackRequestFailed(
                        during = duringTime,
                        errno = -1,
                        errmsg = it.toString(),
                        request = param
                    )
                    trackYunyingCover(errorCode = -1, convert = ApiRepository.operationConvert, resp = it.toString() )
                    showErrorPage(isShowDefaultErrorView, "errMsg=$it")
                    onEnd?.buildConvertResult {
                        code = -1
                        errorMsg = it.toString()
                    }
                }
            }
            // 关闭请求圈圈
            dismissLoading()
            // 取消当前请求的协程任务
            cancelConvert()
        }
    }

    /**
     * Stopping the owner cancels the conversion; cancelConvert itself does not call onEnd.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        LogUtils.logError("--> webx convert Lifecycle.Event.ON_STOP")
        cancelConvert()
    }

    /**
     * A dialog appears only when the flag is true and an activity is given; it is kept in
     * loadingDialog so dismissLoading can close it.
     */
    fun showDefaultLoading(isShowDefaultLoading: Boolean, activity: Activity?) {
        if (isShowDefaultLoading) {
            if (activity != null) {
                LogUtils.logInfo("--> Operation create default loading, and show.")
                loadingDialog = LoadingDialog(activity)
                loadingDialog?.show()
            } else {
                LogUtils.logInfo("--> Operation activity is null, don`t create default loading.")
            }
        } else {
            LogUtils.logInfo("--> Operation don`t need show default loading.")
        }
    }

    /**
     * 关闭请求圈圈
     */
    private fun dismissLoading() {
        LogUtils.logInfo("--> Operation dismissLoading.")
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * The message passed to the error page is the same errNo/errMsg or Result text that the
     * failure branch logs.
     */
    private fun showErrorPage(isShowDefaultErrorView: Boolean, message: String?) {
        if (isShowDefaultErrorView) {
            // Uses getApplicationContext(), not the activity from the model; nothing opens when it is
            // null.
            val activity = getApplicationContext()
            activity?.let {
                ErrorActivity.launch(it, message)
            }
        } else {
            LogUtils.logInfo("--> Operation don`t need show default error page.")
        }
    }

    /**
     * 开始换链请求，内部进行apollo高表流控和host校验
     * @param function 页面换链回调
     */
    public fun start(function: ((ConvertResult) -> Unit)?) {
        // With the global switch closed, nothing is tracked and the callback gets code -3 straight
        // away.
        if (isWebxCloseAll()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            function?.buildConvertResult {
                code = -3
                errorMsg = "apollo已关闭webx所有功能"
            }
            cancelConvert()
            return
        }
        // 上报
        trackClick(request.xposModel)
        // 点击运营位换链逻辑判断
        request.convertModel?.let {
            // The click position is reported before this point, whether or not convertModel is
            // null.
            operationConvertLink(
                it,
                request.onStart,
                function
            )
        } ?: onConvertModelNull()
    }

    /**
     * @desc 获取组件位置并保存到临时区，上报唯一标识
     * @param xposModel
     */
    public fun trackClick(xposModel: XposModel?) {
        // At least one of resName, a non-zero componentId or elementName is required; a null
        // xposModel makes componentId == 0 false, skips this return and reaches the not-report log
        // below.
        if (xposModel?.xpos?.resName.isNullOrEmpty() &&
            xposModel?.xpos?.componentId == 0 &&
            xposModel?.xpos?.elementName.isNullOrEmpty()) {
            LogUtils.logError("--> resName,componentId,elementName必须有一个")
            return
        }
        // prodKey无值时设置为默认值
        xposModel?.xpos?.let {
            // Fills a missing prodKey with the stored default by changing the caller's xpos object
            // in place, before it is tracked and stored.
            if (it.prodKey.isNullOrEmpty()) it.prodKey = ArgsStore.getProdKey()
        }
        if (xposModel != null && xposModel.xpos != null) {
            LogUtils.logInfo("--> trackClick report.")
            trackPositionClick(xposModel)
            // The model is stored only when a temporary model exists; if getTemporaryModel returns
            // null, the click is still tracked but nothing is kept.
            val temporaryModel = ArgsStore.getTemporaryModel()
            temporaryModel?.xposModel = xposModel
        } else {
            LogUtils.logInfo("--> trackClick xposModel == null|| xpos==null, not report.")
        }
    }

    companion object {
        /**
         * Same as calling the constructor; each click request gets its own instance and state.
         */
        fun create(request: OperationClickRequest): ExecuteClick {
            return ExecuteClick(request)
        }
    }

}
