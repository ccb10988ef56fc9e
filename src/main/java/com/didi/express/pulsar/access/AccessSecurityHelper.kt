/*
 * Starts the security SDK's collection flow and relays its outcome to a bridge callback.
 * startCollect fills a OneSdkParam from the caller's values and supplies defaults when token or
 * host is null. It passes a lambda to AccessSecurity.launch that hands the CollectResult to
 * sendResult. sendResult copies code, result, message, oneId and source into a JSONObject and
 * always reports it through CallBackUtil.onSuccess, whatever the code value.
 */
package com.didi.express.pulsar.access

import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.safety.onesdk.BIZ_TYPE
import com.didi.safety.onesdk.CollectResult
import com.didi.safety.onesdk.OneSdkParam
import com.didi.security.onesdk.AccessSecurity
import com.didi.unifylogin.api.OneLoginFacade
import org.json.JSONObject

object AccessSecurityHelper {
    
    private fun sendResult(
        function: CallbackFunction?,
        collectResult: CollectResult
    ) {
        val resultJSON = JSONObject()
        JSONUtil.put(resultJSON, "code", collectResult.code)
        JSONUtil.putObject(resultJSON, "result", collectResult.result)
        JSONUtil.putObject(resultJSON, "message", collectResult.message)
        JSONUtil.putObject(resultJSON, "oneId", collectResult.oneId)
        JSONUtil.putObject(resultJSON, "source", collectResult.source)
        CallBackUtil.onSuccess(resultJSON, function)
    }
    fun startCollect(
        oneId: String,
        host: String?,
        bizCode: Int,
        token: String?,
        bizType: Int,
        cardArray: List<String>?,
        function: CallbackFunction?
    ){
        // A null token falls back to the logged-in user's token from the OneLoginFacade store, and
        // a null host falls back to the fixed default. The integer bizType is mapped through
        // BIZ_TYPE.fromCode, and the locale is always zh-CN.
        AccessSecurity.launch(
            OneSdkParam.ParamBuilder()
                .setOneId(oneId)
                .setBizCode(bizCode)
                .setToken(token?: OneLoginFacade.getStore().token)
                .setBizType(BIZ_TYPE.fromCode(bizType))
                .setCardArray(cardArray)
                .setHost(host ?: "https://security.example/")
                .setCameraPermissionInstructions("示例速运用于拍摄您的银行卡照片识别银行卡信息,或者人脸识别操作")
                .setCameraPermissionBackloaded(false)
                .setLocale("zh-CN")
                .build()) { result: CollectResult ->
            sendResult(function, result)
        }
    }
}
