/*
 * Sends privacy-agreement requests to a server (pop-list queries, signing and unsigning) through a
 * shared OkHttp client and delivers the results on the main thread. setConfig must run first:
 * while no config is set, every fetch and post method returns without sending anything. The sign
 * and unsign methods also return early when LoginProxy reports no login. Each method builds a URL
 * from resolveBaseUrl plus a path and passes the Request to sendRequest. sendRequest parses the
 * response with Gson and posts onSuccess or onError to mainHandler, and a successful sign or
 * unsign also updates PrivacyStore.
 */
package com.didi.express.ps_foundation.privacy.net

import android.os.Handler
import android.os.Looper
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.privacy.gson.PSGsonUtil
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.utils.PSLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

object PrivacyService {
    const val TAG = "PrivacyService"

    /**
     * The agreement server; a setting (system property "pulsar.privacy.baseUrl"), on this machine
     * unless set.
     */
    val BASE_URL: String = System.getProperty("pulsar.privacy.baseUrl", "http://127.0.0.1:8080/")
    const val POP_LIST_PATH = "api/privacy/app/popList"
    const val SIGNED_POP_LIST_PATH = "api/privacy/app/signedPopList"
    const val SIGN_PATH = "api/privacy/app/sign"
    const val UNSIGN_PATH = "api/privacy/app/unsign"

    /**
     * Read by every request builder; it stays null until setConfig is called, which makes
     * isConfigured false.
     */
    private var config: IConfig? = null

    /**
     * Callbacks are posted through this handler, so callers always receive them on the main thread
     * rather than on OkHttp's worker thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 非 release 环境下使用的基础地址
     */
    var overrideBaseUrl: String = ""

    fun setConfig(newConfig: IConfig) {
        config = newConfig
    }

    /**
     * Only the RELEASE env uses BASE_URL. Any other env uses overrideBaseUrl, which starts empty,
     * so it must be set before non-release calls because paths are appended to it directly.
     */
    fun resolveBaseUrl(config: IConfig): String {
        return if (config.env == PrivacyEnv.RELEASE) {
            BASE_URL
        } else {
            overrideBaseUrl
        }
    }

    val isConfigured: Boolean
        get() = config != null

    fun <T> fetchPopList(
        responseType: Class<T>,
        callBack: CallBack<T>
    ) {
        // Returning here calls neither onSuccess nor onError, so the caller gets no signal at all.
        if (!isConfigured) {
            return
        }
        val c = config!!
        val baseUrl = resolveBaseUrl(c)
        // The base URL must end with a slash, as the BASE_URL default does, because the path is
        // appended with no separator.
        val url    = "$baseUrl${POP_LIST_PATH}?appid=${c.platformType}&token=${c.token}&caller=${c.appKey}&lang=${c.lang}&appVersion=${c.appVersion}"
        val req = Request.Builder().url(url).build()
        sendRequest(req, responseType, callBack)
    }

    fun <T> fetchSignedPopList(
        responseType: Class<T>,
        callBack: CallBack<T>
    ) {
        if (!isConfigured) {
            return
        }
        val c = config!!
        val baseUrl = resolveBaseUrl(c)
        // Uses the same query parameters as fetchPopList, sent to the signed-list path instead.
        val url    = "$baseUrl${SIGNED_POP_LIST_PATH}?appid=${c.platformType}&token=${c.token}&caller=${c.appKey}&lang=${c.lang}&appVersion=${c.appVersion}"
        val req = Request.Builder().url(url).build()
        sendRequest(req, responseType, callBack)
    }

    /**
     * 按 scene 拉取弹窗列表
     */
    fun <T> fetchPopListForScene(
        scene: String,
        responseType: Class<T>,
        callBack: CallBack<T>
    ) {
        if (!isConfigured) {
            return
        }
        val c = config!!
        val baseUrl = resolveBaseUrl(c)
        // Uses the same path as fetchPopList, with an extra scene_str parameter inserted between
        // caller and lang.
        val url    = "$baseUrl${POP_LIST_PATH}?appid=${c.platformType}&token=${c.token}&caller=${c.appKey}&scene_str=${scene}&lang=${c.lang}&appVersion=${c.appVersion}"
        val req = Request.Builder().url(url).build()
        sendRequest(req, responseType, callBack)
    }

    fun <T> sendRequest(
        req: Request,
        responseType: Class<T>,
        callBack: CallBack<T>
    ) {
        // All requests share one client instance.
        val client = HttpClientSingleton.client

        client.newCall(req).enqueue(object : Callback {
            // Called on connection or I/O failure. A null exception message becomes "Unknown
            // error".
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                mainHandler.post{
                    PSLog.logError("HttpClientSingleton e=${e.message}")
                    callBack.onError(e.message ?: "Unknown error")}
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read here on the OkHttp thread, before posting, so network reads
                    // stay off the main thread; the body can be consumed only once.
                    val responseBody =  response.body()?.string()
                    // 不记录查询参数，避免 token 写入日志
                    PSLog.logMessage("sendRequest api=${req.url().newBuilder().query(null).build()}")
                    PSLog.logMessage("sendRequest responseBody=$responseBody")
                    mainHandler.post{
                        // A non-2xx status or a null body goes to onError with the code, for
                        // example "Request failed with status code: 404". A body of "null" makes
                        // Gson return null, which then reaches onSuccess.
                        if (response.isSuccessful && responseBody != null) {
                            try {
                                val result = PSGsonUtil.gson.fromJson(responseBody, responseType)
                                callBack.onSuccess(result)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callBack.onError("Failed to parse response")}
                        } else {
                            callBack.onError("Request failed with status code: ${response.code()}")
                        }
                    }
                } catch (e: Exception) {
                    // Catches failures while reading the body or logging, and still reports them
                    // on the main thread.
                    e.printStackTrace()
                    mainHandler.post {
                        callBack.onError("request exception to message:"+e.message)
                    }
                }
            }
        })
    }

    /**
     * Quietly does nothing when the user is not logged in, and reports no outcome to its caller.
     */
    fun signDoc(model: AgreementUpdateData.Data.DocData) {
        if (!LoginProxy.getInstance().isLogin()) {
            return
        }
        val scene = model.scene
        postSignRequest(scene,model.doc_id, Map::class.java,object : CallBack<Map<*, *>> {
            override fun onSuccess(result: Map<*, *>?) {
                // A null result or a missing errno becomes "-1", so the model is not updated or
                // saved.
                val result = result?.get("errno")?.toString() ?: "-1"
                if (result.toInt() == 0){
                    // 标记该协议已签署
                    model.status = 1
                    model.nativeSignStatus = 2
                    // Saved after both fields change, so the cached copy holds the new statuses.
                    PrivacyStore.saveModel(model)
                    PSLog.logMessage("签署成功，并存储缓存")
                }
            }

            // The error is only logged; the model stays unchanged.
            override fun onError(errorMessage: String) {
                PSLog.logMessage("签署失败")
            }
        })
    }

    // 签署接口
    fun <T> postSignRequest(
        scene: String,
        docId: Long,
        responseType: Class<T>,
        callBack: CallBack<T>
    ) {
        // The login check runs before the config check; either failure returns without invoking
        // callBack.
        if (!LoginProxy.getInstance().isLogin()) {
            return
        }
        if (!isConfigured) {
            return
        }
        val c = config!!
        val baseUrl = resolveBaseUrl(c)
        val url = "$baseUrl$SIGN_PATH"

        // The form carries token, doc_id, scene, appid and caller, but not lang or appVersion,
        // unlike the unsign request.
        val formBody: FormBody = FormBody.Builder()
            .add("token", c.token)
            .add("doc_id", docId.toString())
            .add("scene", scene)
            .add("appid", c.platformType.toString())
            .add("caller",c.appKey)
            .build()

        val request = Request.Builder()
            .url(url)
            .post(formBody)
            .build()
        sendRequest(request, responseType, callBack)
    }


    fun postUnsignRequest(docId: Long, callback: CallBack<Any>?) {
        if (!LoginProxy.getInstance().isLogin()) {
            return
        }
        if (!isConfigured) {
            return
        }
        val formBody = FormBody.Builder()

        // mapOf keeps insertion order, so fields are added in this order, each converted to String
        // by toString.
        val params = mapOf(
            "appid" to config!!.platformType,
            "doc_id" to docId,
            "token" to config!!.token,
            "caller" to config!!.appKey,
            "lang" to config!!.lang,
            "appVersion" to config!!.appVersion
        )

        params.forEach { (key, value) ->
            // 转换为 String 类型
            formBody.add(key, value.toString())
        }

        val requestBody = formBody.build()
        val baseUrl = resolveBaseUrl(config!!)
        val url = "$baseUrl$UNSIGN_PATH"
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        // Any parsed response removes the agreement from PrivacyStore. Unlike signDoc, errno is
        // not checked here.
        sendRequest(request, Map::class.java, object : CallBack<Map<*,*>> {
            override fun onSuccess(result: Map<*,*>?) {
                PSLog.logMessage("Request succeeded: $result")
                PrivacyStore.removeAgreement(docId)
                callback?.onSuccess(result)
            }

            override fun onError(errorMessage: String) {
                PSLog.logMessage("Request failed: $errorMessage")
                callback?.onError(errorMessage)
            }
        })
    }

    /**
     * onSuccess may receive null when the body parses to null.
     */
    interface CallBack<T> {
        fun onSuccess(result: T?)
        fun onError(errorMessage: String)
    }
}
