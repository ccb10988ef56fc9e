/*
 * Fetches the remote config for a mini program, stores the parsed result on the InterceptorConfig
 * and records the outcome in remoteErrCode. There, 9999 marks both a config not yet fetched and a
 * successful fetch. intercept drives requestConfig, which builds parameters with
 * buildRequestParams, posts them and maps the response to an error code. It reports timing through
 * startTrace and reportTrace. requestStartTime, lastErrCode and retryCount live on the instance
 * and are shared by every call on it.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.DMConfig4Di
import com.didi.dimina.container.secondparty.bundle.PmNodeConfigManager
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.ConfigRequestInterceptor
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.http.PmHttpUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.TextUtil
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.apollo.sdk.Apollo
import org.json.JSONObject

/**
 * Description: 配置拉取拦截器
 */
class ConfigRequestInterceptorV2 : PackageTask {
    
    companion object {
        private const val TAG = "Dimina-PM ConfigRequestInterceptorV2"
        
        private fun createEmptyParams(): Map<String, String> {
            return HashMap<String, String>()
        }
    }
    
    private var requestStartTime: Long = 0
    private var lastErrCode: Int = 0
    /**
     * Only incremented and never reset here, so the two retries are counted across all intercept
     * calls on one instance.
     */
    private var retryCount = 0
    
    override suspend fun intercept(mMina: DMMina?, item: InterceptorConfig, appId: String): InterceptorConfig {
        // Any code other than 9999 means an earlier step already set a result, so no request is
        // made.
        if (item.remoteErrCode != 9999){
            LogUtil.info(TAG,"remoteErrCode 不是初始化状态,拦截了本次请求")
            return item
        }
        // With a null mMina nothing is fetched and the item keeps 9999.
        if (mMina != null) {
            requestConfig(mMina, item)
            // A successful request leaves 9999 and ends the loop, while each failure resets to
            // 9999 and resends. E.g. on a fresh instance where all three requests fail, the third
            // error code stays on the item.
            while (item.remoteErrCode != 9999){
                if(retryCount < 2){
                    retryCount++
                    item.remoteErrCode = 9999
                    requestConfig(mMina,item)
                }else{
                    break
                }
            }
        }
        return item
    }

    private fun buildRequestParams(mMina: DMMina?, jsSdkId: String?, jsAppId: String?, localConfig: DMConfigBean?): Map<String, Any?> {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["osVersion"] = "" + Build.VERSION.SDK_INT
        paramsMap["model"] = Dimina.getInstance().getConfig().getAdapterConfig().getDeviceAdapter().getModel(Dimina.getInstance().getConfig().getApp())
        paramsMap["nativeSdkVersion"] = Dimina.getSdkVersion()
        paramsMap["platform"] = "android"
        paramsMap["sdkId"] = jsSdkId
        paramsMap["appId"] = jsAppId
        val grayParams = mMina?.getConfig()?.getLaunchConfig()?.getCustomGrayParams()
        // Optional entries are added only when non-empty, so the key is left out rather than sent
        // empty.
        if (! TextUtils.isEmpty(grayParams)) {
            paramsMap["customGrayParams"] = grayParams
        }
        paramsMap["uid"] =  OneLoginFacade.getStore().getUid()
        paramsMap["nativeAppVersion"] = Dimina.getInstance().getConfig().getAdapterConfig().getDeviceAdapter().getAppVersion(Dimina.getInstance().getConfig().getApp())
        if (! TextUtils.isEmpty(Apollo.getNamespace())) {
            paramsMap["nativeAppNameSpace"] = Apollo.getNamespace()
        }
        // Safe cast: businessParams is sent only for a DMConfig4Di.LaunchConfig, and any other
        // launch config type omits it.
        val mLaunchConfig = mMina?.getConfig()?.getLaunchConfig() as? DMConfig4Di.LaunchConfig
        if (mLaunchConfig != null) {
            if (!TextUtil.isEmpty(mLaunchConfig.getBusinessParams())) {
                paramsMap["businessParams"] = mLaunchConfig.getBusinessParams()
            }
        }
        return paramsMap
    }

    private fun requestConfig(mMina: DMMina, item: InterceptorConfig) {
        val jsSdkId = item.jsSdkId
        val jsAppId = item.jsAppId
        val localConfig = item.localDmConfigBean
        val paramsMap = buildRequestParams(mMina,jsSdkId,jsAppId,localConfig)
        LogUtil.info(TAG, "开始请求配置接口 -> $paramsMap")
        startTrace(mMina)
        // Cleared for each request so an earlier request's code is not reported again.
        lastErrCode = 0
        try {
            val configApi: String = ConfigRequestInterceptor.getConfigApi(mMina)
            val response = PmHttpUtil.request(configApi, createEmptyParams(), paramsMap)
            val rid = response?.header("didi-header-rid")
            val jsonStr = response?.body()?.string()
            // A null or empty body gives -410. A body that is not JSON or lacks an integer code
            // throws and ends as -401 below.
            if (! TextUtils.isEmpty(jsonStr)) {
                val jsonObj = JSONObject(jsonStr!!)
                val code = jsonObj.getInt("code")
                if (code == 200) {
                    val dataBeanStr = jsonObj.getJSONObject("data").toString()
                    item.remoteDmConfigBean = PmJsonUtil.parseConfig(dataBeanStr)
                    LogUtil.info(TAG, "转化后的结果=" + item.remoteDmConfigBean)
                    // The raw data JSON is saved only when parsing yields a bean.
                    if (item.remoteDmConfigBean != null) {
                        PmNodeConfigManager.saveNodeConfig(item.jsAppId,dataBeanStr)
                    }

                    // Checks run in this order and the first match wins: no SDK module and no app
                    // modules gives -414, no SDK module -412, no app modules -413, and an app id
                    // differing from the requested one -303. Passing all of them leaves 9999,
                    // which counts as success.
                    if (item.remoteDmConfigBean.getJsSdkModule() == null && CollectionsUtil.isEmpty(item.remoteDmConfigBean.getJsAppModules())) {
                        item.remoteErrCode = -414
                    } else if (item.remoteDmConfigBean.getJsSdkModule() == null) {
                        item.remoteErrCode = -412
                    } else if (CollectionsUtil.isEmpty(item.remoteDmConfigBean.getJsAppModules())) {
                        item.remoteErrCode = -413
                    } else if (! TextUtils.equals(item.remoteDmConfigBean.getJsAppId(), item.jsAppId)) {
                        item.remoteErrCode = -303
                    }
                } else {
                    LogUtil.error(TAG, "onFailed() = HTTP_TOO_MANY_REQUEST or  CONFIG_API_NO_SUCC")
                    // 429 maps to -429 and every other code to -402. lastErrCode keeps the raw
                    // code, so e.g. a 500 is reported as 500 but stored on the item as -402.
                    item.remoteErrCode = if (code == 429) -429 else -402
                    lastErrCode = code
                }
            } else {
                LogUtil.error(TAG, "onFailed() = CONFIG_REQUEST_RESULT_NULL")
                item.remoteErrCode = -410
            }
            // lastErrCode is filled only while it is still 0, so a raw response code stored above
            // is kept for this request's report.
            if (lastErrCode == 0) {
                lastErrCode = if (item.remoteErrCode == 9999) 0 else item.remoteErrCode
            }
            // Result is 1 only when no error code was recorded, e.g. -413 reports result -1 with
            // errCode -413.
            reportTrace(mMina, if (lastErrCode == 0) 1 else -1, lastErrCode, rid?:"")
        } catch (e: Exception) {
            LogUtil.error(TAG, "onFailed() = " + Log.getStackTraceString(e))
            // Any exception thrown while requesting or parsing ends as -401.
            item.remoteErrCode = - 401
            reportTrace(mMina, -1, -401, e.toString())
        }
    }

    /**
     * Duration is measured from requestStartTime, so startTrace must run first for the same
     * request; errCode is sent as text.
     */
    protected fun reportTrace(mMina: DMMina, result: Int = 0, errCode: Int = 0, rid: String = "", msg: String = "") {
        Trace4DiUtil.traceConfigRequestEnd(
            mMina.getMinaIndex(),
            result,
            System.currentTimeMillis() - requestStartTime,
            "" + errCode,
            rid,
            msg
        )
    }

    protected fun startTrace(mMina: DMMina) {
        // Overwrites the shared start time that reportTrace subtracts from.
        requestStartTime = System.currentTimeMillis()
        Trace4DiUtil.traceConfigRequestStart(mMina.getMinaIndex())
    }
}
