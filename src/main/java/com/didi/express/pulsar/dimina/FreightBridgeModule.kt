/*
 * Exposes native capabilities to scripts running in a mini-program container. Each @JsInterface
 * method takes a JSONObject of parameters and answers through a callback, usually via
 * CallBackUtil.onSuccess or onFail. The work is handed to helpers for IM chat, protected calling,
 * clipboard access, DES encryption, sharing, login, map animation and security collection. Slow or
 * UI-bound steps are moved onto an IO scheduler or the UI thread. Each instance keeps a little
 * shared state: the last clipboard read time, one unread-count listener per listening method with
 * its callback, and the helpers built in init. A new listen call unregisters the listener left by
 * the previous call to that method before registering its own.
 */
package com.didi.express.pulsar.dimina

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.annotation.Keep

import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.core.IMSessionMessageListener
import com.didi.beatles.im.access.msg.IMMsg
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.common.map.Map
import com.didi.common.map.MapView
import com.didi.common.map.model.LatLng
import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.PerformanceItem
import com.didi.crossplatform.track.model.TrackConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.BridgeModule
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.bridge.storage.MMKVUtil
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.ui.custom.ComponentManager
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.UIHandlerUtil
import com.didi.drn.router.adapter.DRNRouterInspector
import com.didi.drouter.api.DRouter
import com.didi.express.ps_foundation.feedback.FeedbackClickProxy
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.omega.PSOmega
import com.didi.express.ps_foundation.utils.APPUtil
import com.didi.express.ps_foundation.utils.DesEncryptUtils
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.simpleClassName
import com.didi.express.ps_foundation.webview.WebActivity
import com.didi.express.ps_foundation.webview.WebViewModel
import com.didi.express.pulsar.access.AccessSecurityHelper
import com.didi.express.pulsar.clipboard.PsClipBoardHelper
import com.didi.express.pulsar.im.IMHelper
import com.didi.express.pulsar.im.IMPulsarFloatBarTopServiceImpl
import com.didi.express.pulsar.impl.IMChartManagerHelper
import com.didi.express.pulsar.map.MapAnimationUtil
import com.didi.express.pulsar.model.EncryptParam
import com.didi.express.pulsar.safetyguard.SafeGuardSubJSBridge
import com.didi.express.pulsar.share.ShareManager
import com.didi.express.pulsar.tools.ExternalMessageTool
import com.didi.hummerx.comp.im.IMChartManager
import com.didi.hummerx.comp.im.bean.IMContext
import com.didi.hummerx.comp.numbersecurity.NumCallParam
import com.didi.hummerx.comp.numbersecurity.NumInitParam
import com.didi.hummerx.comp.numbersecurity.NumSecurityManager
import com.didi.pay.util.AlipaySignUtil
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners
import com.didichuxing.security.safecollector.WsgSecInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

@Keep
@BridgeModule(name = FreightBridgeModule.MODULE_NAME)
class FreightBridgeModule(dimina: DMMina) : BaseServiceModule(dimina) {
    /**
     * The Activity is read once, at construction. Every method that launches screens, reads the
     * clipboard, shares or starts calls uses this same instance.
     */
    private val context: Activity = dimina.getActivity()
    /**
     * Shared by layoutSafeGuard, safeGuardDisplay and updateOrderInfo, which all forward to it on
     * the UI thread.
     */
    private val mSafeGuardSubJSBridge: SafeGuardSubJSBridge
    /**
     * Wall-clock time in milliseconds of the last clipboard read that returned data. Because it
     * starts at 0, the first call always passes the validInterval check: the elapsed time is the
     * whole current epoch time.
     */
    private var mReadClipboardStartTime = 0L

    /**
     * Callback from the latest onMessageCountListen call. The count lambdas in refreshMessageCount
     * only deliver results while this field is non-null.
     */
    private var mImUnreadCountCb: CallbackFunction? = null
    /**
     * The single listener registered by onMessageCountListen. It is kept so that the next listen
     * call or offMessageCountListen can unregister it.
     */
    private var mImSessionMessageListener: IMSessionMessageListener? = null
    /**
     * One helper serves both startWaterRippleAnim and stopWaterRippleAnim, so the stop call acts
     * on the same helper that started the ripple.
     */
    private val mMapAnimationUtil: MapAnimationUtil

    init {
        mSafeGuardSubJSBridge = SafeGuardSubJSBridge(dimina, context)
        mMapAnimationUtil = MapAnimationUtil()
    }

    /**
     * 检测用户登录的电话号码是不是换了
     */
    private fun isUserChangePhone(): Boolean {
        try {
            // When nobody is logged in, the method answers false and leaves the stored number
            // untouched.
            if (!OneLoginFacade.getStore().isLoginNow()) {
                return false
            }
            // The stored value is read with an empty default. The safe cast gives null if
            // something other than a String was stored under the key.
            val lastPhoneNum: String? = MMKVUtil.getInstance().get(KEY_FRIGHT_LOGIN_PHONE_NUM, "") as? String
            // A null phone from the login store also returns false, without writing anything.
            val phoneNum: String = OneLoginFacade.getStore().getPhone() ?: return false

            // Because the current number is stored here, the result is one-shot. After a change,
            // the first call returns true and a second call finds the new number already stored
            // and returns false.
            if (phoneNum != lastPhoneNum) {
                MMKVUtil.getInstance().put(KEY_FRIGHT_LOGIN_PHONE_NUM, phoneNum)
            }

            // Returns false only when a non-empty stored number equals the current one. For
            // example, stored "" and current "A" gives true, stored "A" and current "A" gives
            // false, and stored "A" and current "B" gives true.
            return !(!TextUtils.isEmpty(lastPhoneNum) && phoneNum == lastPhoneNum)
        } catch (e: Exception) {
        }
        // Any exception from the storage or the login store ends here with false.
        return false
    }

    /**
     * 由模块使用方决定peerId与sessionId的计算关系
     */
    private fun parseSid(jo: JSONObject?): Long {
        // Stays 0 when the object is null, or when peerId is missing, non-numeric or not positive.
        // refreshMessageCount treats 0 as a request for the total over all sessions.
        var sid: Long = 0;
        try {
            jo?.let {
                val peerId = it.optString("peerId")
                // optString returns "" for a missing key, and "".toLong() throws
                // NumberFormatException, which the catch below swallows, so sid stays 0. Example:
                // {"peerId":"42"} gives 42 > 0 and calls getSessionId(42), while {"peerId":"-1"}
                // leaves 0.
                peerId.toLong().let {
                    if (it > 0) {
                        sid = IMChartManager.getInstance().getSessionId(it)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return sid
    }

    /**
     * Asks the IM engine for an unread count and replies with {count: n}. A sessionId of 0 asks
     * for the total across all sessions; any other value asks for that one session. The reply goes
     * to cb, but only while mImUnreadCountCb is set when the engine answers.
     */
    private fun refreshMessageCount(sessionId: Long, cb: CallbackFunction?) {
        try {
            if (sessionId == 0L) {
                IMEngine.getAllUnreadMessageCount { count ->
                    mImUnreadCountCb?.let {
                        val resultObj = JSONObject()
                        JSONUtil.put(resultObj, "count", count)
                        CallBackUtil.onSuccess(resultObj, cb)
                    }
                }
            } else {
                IMEngine.getUnreadMessageCount(sessionId) { count ->
                    mImUnreadCountCb?.let {
                        val resultObj = JSONObject()
                        JSONUtil.put(resultObj, "count", count)
                        CallBackUtil.onSuccess(resultObj, cb)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 限定场景下使用，一般是供IM或者IM是icon形式的时候的小黄条或者订单下面的浮窗，在在其他场景下使用需要注意内存泄露
     * {
     * callback：
     */
    @JsInterface("bindIMFloatBar")
    fun bindIMFloatBar(paras: JSONObject, function: CallbackFunction?) {
        // The whole parameter object goes to the float bar service; unbindIMFloatBar passes null
        // to the same call.
        IMPulsarFloatBarTopServiceImpl.updateFloatBarData(paras)
        CallBackUtil.onSuccess(function)
    }

    /**
     * 清理剪切板数据
     */
    @JsInterface("clearClipboard")
    fun clearClipboard(paras: JSONObject, function: CallbackFunction?) {
        PsClipBoardHelper.clearClipboard(context)
        CallBackUtil.onSuccess(function)
    }

    /**
     * 关闭IM聊天室
     * {
     * peerId: 对方id
     * productLine: 业务线id
     * peerName: 对方名字
     * secret: secret
     * cityID: 城市id
     * peerIcon: 对方头像
     * userIcon: 自己头像
     * userName: 自己名字
     * productLine: 业务线id
     * userId: 自己id
     * }
     */
    @JsInterface("closeMessageSessionWithContext")
    fun closeMessageSessionWithContext(paras: JSONObject, function: CallbackFunction?) {
        // The parameters are turned back into a string and parsed into IMContext, so JSON keys
        // must match IMContext's field names.
        val imContext = JSONUtil.fromJson(paras.toString(), IMContext::class.java)
        IMChartManager.getInstance().closeSession(imContext)
        CallBackUtil.onSuccess(function)
    }

    /**
     * DES解密
     * {
     *     key: 密钥，与加密密钥一致
     *     value: 需要解密的密文
     * }
     */
    @JsInterface("decryptDES")
    fun decryptDES(paras: JSONObject, function: CallbackFunction?) {
        val param = JSONUtil.fromJson(paras.toString(), EncryptParam::class.java)
        // An empty or missing value is answered at once with result "" and nothing is scheduled.
        if (TextUtils.isEmpty(param.value)) {
            val result = JSONObject()
            JSONUtil.putObject(result, "result", "")
            CallBackUtil.onSuccess(result, function)
        } else {
            // Observable.just(1) only starts the chain. Decryption runs on an IO thread, and the
            // callback fires on the main thread.
            Observable.just(1).map {
                var value = DesEncryptUtils.decryptBase64(param.key, param.value)
                // RxJava 2 reports a null returned from map as an error. Mapping null to "" turns
                // a failed decryption into an empty result instead of an onError call.
                value ?: ""
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<String?>() {
                // Exceptions thrown during decryption arrive here and are reported with their
                // message.
                override fun onError(e: Throwable) {
                    CallBackUtil.onFail(null, e.message, function)
                }

                override fun onNext(value: String) {
                    val result = JSONObject()
                    JSONUtil.putObject(result, "result", value)
                    CallBackUtil.onSuccess(result, function)
                }

                override fun onComplete() {
                }
            })
        }
    }

    /**
     * 告知客户端当前端内业务准备完成，客户端可以继续向下执行
     */
    @JsInterface("diminaLaunchFinish")
    fun diminaLaunchFinish(params: JSONObject, function: CallbackFunction?) {
        // Logs the wall-clock time at which the script side reported launch finished.
        PSLog.logMessage("externalMessageTool diminaLaunchFinish=" + System.currentTimeMillis())
        // The initialized flag is set before pending external messages are triggered, and the
        // parameters are echoed back unchanged in the success callback.
        DiminaInstanceManager.setInitialized(true)
        // dd启动完成，发送所有待处理的外部消息
        ExternalMessageTool.triggerDiminaEvent(context)
        CallBackUtil.onSuccess(params, function)
    }

    /**
     * DES加密
     * {
     *     key: 密钥
     *     value: 需要加密的明文
     * }
     */
    @JsInterface("encryptDES")
    fun encryptDES(paras: JSONObject, function: CallbackFunction?) {
        // Unlike decryptDES, an empty value is not short-circuited and always goes through the
        // encryption chain.
        val param = JSONUtil.fromJson(paras.toString(), EncryptParam::class.java)
        // Same threading as decryptDES: encryption runs on an IO thread, the result arrives on the
        // main thread, and null becomes "".
        Observable.just(1).map {
            var value = DesEncryptUtils.encryptBase64(param.key, param.value)
            value ?: ""
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<String?>() {
            override fun onError(e: Throwable) {
                CallBackUtil.onFail(null, e.message, function)
            }

            override fun onNext(value: String) {
                val result = JSONObject()
                JSONUtil.putObject(result, "result", value)
                CallBackUtil.onSuccess(result, function)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 返回剪切板状态
     * {
     *  state: xxx
     * }
     */
    @JsInterface("getClipboardState")
    fun getClipboardState(paras: JSONObject, function: CallbackFunction?) {
        // The state is read once and used for both the reply and the analytics event, so both
        // carry the same value.
        val state = PsClipBoardHelper.clipState
        val result = JSONObject()
        JSONUtil.put(result, "state", state)
        CallBackUtil.onSuccess(result, function)

        val param = HashMap<String, Any>()
        param["state"] = state
        // The analytics event is sent after the callback has already been answered.
        PSOmega.trackEvent("tech_freight_clipboard_state", param)
    }

    /**
     * 获取用户customId
     * {
     *  customid: xxx
     * }
     */
    @JsInterface("getCustomInfo")
    fun getCustomId(paras: JSONObject, function: CallbackFunction?) {
        // Scripts reach this method as getCustomInfo, the annotation name, not by the Kotlin
        // function name.
        val result = JSONObject()
        // A null device id is returned as "".
        val customId = WsgSecInfo.deviceId()
        JSONUtil.putObject(result, "customId", customId ?: "")
        // A fixed true; no capability check is made.
        JSONUtil.putBoolean(result, "isSuportAliSign", true)
        JSONUtil.putObject(result, "networkType", WsgSecInfo.networkType(context))
        // isUserChangePhone also stores the current number, so calling this interface twice after
        // a change reports true and then false.
        JSONUtil.putBoolean(result, "isPhoneChanged", isUserChangePhone())
        CallBackUtil.onSuccess(result, function)
    }

    /**
     * 获取底部Bar Info
     */
    @JsInterface("getDiminaBottomBarInfo")
    fun getDiminaBottomBarInfo(jsonObject: JSONObject?, callback: com.didi.onehybrid.jsbridge.CallbackFunction?) {
        // This method takes the onehybrid CallbackFunction type instead of the container one and
        // replies through onCallBack directly. The reply is fixed at result true and isBottomBar
        // false, and a null callback means no reply.
        callback?.let {
            val responseCallback = JSONObject()
            JSONUtil.putBoolean(responseCallback, "result", true)
            JSONUtil.putBoolean(responseCallback, "isBottomBar", false)
            it.onCallBack(responseCallback)
        }
    }

    @JsInterface("getOnPosition")
    fun getOnPosition(paras: JSONObject, function: CallbackFunction?) {
        // The location is passed as a HashMap with snake_case keys rather than as a JSONObject.
        val params = HashMap<String, Any>()
        params["city_id"] = PSLocationService.getInstance().getCityId()
        params["city_name"] = PSLocationService.getInstance().getCityName()
        params["lat"] = PSLocationService.getInstance().getLatitude()
        params["lng"] = PSLocationService.getInstance().getLongitude()
        CallBackUtil.onSuccess(params, function)
    }

    /**
     * 根据不同的业务线 + peerID 来生成 sessionId
     */
    fun getSessionId(peerId: Long, productLine: Int): Long {
        // Takes peerId before productLine but passes them to generateSessionId in the engine's
        // order. It uses the same true flag as sendMessageWithContext, so both paths derive the
        // same id for the same inputs.
        return IMEngine.generateSessionId(productLine, peerId, true);
    }

    /**
     * 跳转消息中心
     */
    @JsInterface("gotoMessageCenter")
    fun gotoMessageCenter(paras: JSONObject, function: CallbackFunction?) {
        // Opens the chat list and does not invoke the callback.
        IMEngine.startChatListActivity(context)
    }

    /**
     * 可乐key布局接口
     * {
     * generatorUrl: 请求session中转链接
     * webViewId: 挂载webview的id
     * callback:回调
     * {}
     *
     */
    @JsInterface("layoutSafeGuard")
    fun layoutSafeGuard(paras: JSONObject, function: CallbackFunction?) {
        //主线程中处理结果返回
        UIHandlerUtil.runOnUiThread {
            // The safe-guard helper answers the callback itself once the UI-thread work runs.
            mSafeGuardSubJSBridge.layoutSafeGuard(paras, function)
        }
    }

    /**
     * 非安全key主动拨打电话接口
     * {
     * token: 防骚扰Token
     * tel: 对方手机号
     * role：当前电话角色
     * bindId: 拨打后得到的bindId
     * bindData：bindId 失败后重新进行绑定的token
     * bizId：当前业务线id
     * callback：
     * }
     */
    @JsInterface("makeCall")
    fun makeCall(paras: JSONObject, callback: CallbackFunction?) {
        // The activity state is checked before NumSecurityManager is touched, because init,
        // prepareBind and makeCall all receive this activity.
        if (context.isFinishing || context.isDestroyed) {
            CallBackUtil.onFail(JSONObject(), "发起呼叫失败", callback)
            return
        }
        // org.json's optDouble gives NaN for missing lat or lng, optInt gives 0 for a missing
        // role, and optString gives "" for a missing token or tel.
        val numInitParam = NumInitParam()
        numInitParam.token = paras.optString("token")
        numInitParam.tel = paras.optString("tel")
        numInitParam.role = paras.optInt("role")
        numInitParam.lat = paras.optDouble("lat")
        numInitParam.lng = paras.optDouble("lng")
        // init must run before prepareBind, which uses the manager it sets up.
        NumSecurityManager.getInstance().init(context, numInitParam)

        val numCallParam = NumCallParam()
        numCallParam.bindData = paras.optString("bindData")
        numCallParam.bindId = paras.optString("bindId")
        numCallParam.bizId = paras.optInt("bizId")
        // The same tel and role serve as the caller fields of the call parameters.
        numCallParam.callerTel = paras.optString("tel")
        numCallParam.callerRole = paras.optInt("role")
        numCallParam.token = paras.optString("token")

        // Any stored bind data for this bindId is removed before prepareBind runs.
        NumSecurityManager.getInstance().removeBindData(numCallParam.bindId)
        NumSecurityManager.getInstance().prepareBind(context, numCallParam, object : NumCallParam.PreCallback {
            // A skipped bind is reported the same way as a failed one.
            override fun onSkip() {
                onFailure()
            }

            override fun onSuccess() {
                // The call is placed on the UI thread. Success is reported right after makeCall is
                // invoked, not when the call connects.
                UIHandlerUtil.runOnUiThread {
                    NumSecurityManager.getInstance().makeCall(context, numCallParam)
                    CallBackUtil.onSuccess(JSONObject(), callback)
                }
            }

            override fun onFailure() {
                CallBackUtil.onFail(JSONObject(), "发起呼叫失败", callback)
            }
        });
    }

    /**
     * Returns the fixed event name that scripts listen to for city switches.
     */
    @JsInterface("newOnPositionNotificationName")
    fun newOnPositionNotificationName(paras: JSONObject, function: CallbackFunction?) {
        val result = JSONObject()
        JSONUtil.putObject(result, "event", "switch_city_event")
        CallBackUtil.onSuccess(result, function)
    }

    @JsInterface("offMessageCountListen")
    fun offMessageCountListen(paras: JSONObject, function: CallbackFunction?) {
        // Fails only when onMessageCountListen has never registered a listener; the field is not
        // cleared here after removal.
        mImSessionMessageListener?.let {
            IMEngine.removeSessionMessageListener(it)
            CallBackUtil.onSuccess(function)
            return
        }
        CallBackUtil.onFail(null, "当前没处在监听状态", function)
    }

    @JsInterface("onFeedbackListen")
    fun onFeedbackListen(paras: JSONObject, function: CallbackFunction?) {
        // The feedback proxy holds one callback, so a later call replaces the earlier one.
        FeedbackClickProxy.INSTANCE.setCallback(function)
    }

    /**
     * 监听消息未读数
     */
    @JsInterface("onMessageCountListen")
    fun onMessageCountListen(paras: JSONObject, callback: CallbackFunction?) {
        // Logs the parameters and the previous listener, then the callback's hash (0 when the
        // callback is null).
        PSLog.logTaggedMessage(this.simpleClassName, " onMessageCountListen：" + "paras:" + paras + ",   listener:" + mImSessionMessageListener)
        PSLog.logError("onMessageCount callback" + (callback?.hashCode() ?: 0))
        // Unregisters the previous listener first, so at most one listener from this method is
        // active per module.
        mImSessionMessageListener?.let {
            IMEngine.removeSessionMessageListener(it)
        }
        // Setting this field is what lets refreshMessageCount deliver counts.
        mImUnreadCountCb = callback
        // The session id is fixed at registration time. A later message for another peer still
        // triggers a query for this same id, or for the total when the id is 0.
        val sessionId = parseSid(paras)
        // The listener ignores which sessions changed; every arrival runs a fresh query with the
        // captured sessionId and callback.
        mImSessionMessageListener = object : IMSessionMessageListener {
            override fun onSessionMessageArrive(sessionIds: Set<Long>?) {
                refreshMessageCount(sessionId, callback);
            }
        }
        mImSessionMessageListener?.let {
            IMEngine.addSessionMessageListener(it)
        }
        // The immediate query gives the initial count before any message arrives.
        refreshMessageCount(sessionId, callback);
    }

    @JsInterface("openByUrl")
    fun openByUrl(params: JSONObject, function: CallbackFunction?) {
        val url = params.optString("url")
        if (DRNRouterInspector.routeToDRNPageWithURL(context, url)) {
            // drn:// links and http links with drn=1 open the script-UI page with its instance config
        } else if (url.startsWith("http")) {
            val model = WebViewModel()
            model.url = url
            val switchIntent = Intent(context, WebActivity::class.java)
            switchIntent.putExtra("web_view_model", model)
            context.startActivity(switchIntent)
        } else {
            // Everything else is handed to DRouter as a route request.
            DRouter.buildRequest(url).start(context)
        }
        // Success is reported after any of the three branches, with the parameters echoed back.
        // Nothing checks whether the target actually opened.
        CallBackUtil.onSuccess(params, function)
    }

    /**
     * 打开剪切板访问
     */
    @JsInterface("openClipboardAuth")
    fun openClipboardAuth(paras: JSONObject, function: CallbackFunction?) {
        PSLog.logTaggedMessage(this.simpleClassName, "enter  openClipboardAuth(),  paras:$paras")
        // Enables clipboard access for the KEY_CLIPBOARD scope only; the parameters are only
        // logged.
        PsClipBoardHelper.setClipEnabled(KEY_CLIPBOARD, true)
        CallBackUtil.onSuccess(function)
    }

    @JsInterface("openDeepLink")
    fun openDeepLink(params: JSONObject, function: CallbackFunction?) {
        try {
            // A missing url yields "", which fails below without building an intent.
            val url = params.optString("url", "")
            if (TextUtils.isEmpty(url)) {
                CallBackUtil.onFail(JSONObject(), "", function)
                return
            }
            val uri = Uri.parse(url)
            val switchIntent = Intent(Intent.ACTION_VIEW, uri)
            // The flag lets the view intent open in a new task.
            switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // When the remote switch is on, the intent is limited to the package that
            // WsgSecInfo.packageName returns for this activity, so only an activity in that
            // package can handle it.
            if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                switchIntent.setPackage(WsgSecInfo.packageName(mDimina?.getActivity()))
            }

            // resolveActivity returns null when no activity handles the intent. Checking it first
            // turns that case into an onFail reply instead of an ActivityNotFoundException from
            // startActivity.
            if (switchIntent.resolveActivity(mDimina?.getActivity()?.packageManager) != null) {
                mDimina?.getActivity()?.startActivity(switchIntent)
            } else {
                CallBackUtil.onFail(JSONObject(), "", function)
                return
            }
            CallBackUtil.onSuccess(params, function)
        } catch (e: Exception) {
        }
    }

    /**
     * 读取剪切板数据（以jsonString的形式）
     * {
     *  validInterval: 0 //秒,
     *  callback: xxx
     * }
     * validInteval:  0，表示每次都需要进行剪切板读取，不做拦截控制
     * validInteval: !=0， 将两次调用的时间间隔设置为该值，如果小于该值则返回 ""
     * {
     *     data: ""
     *     code: 0
     * }
     */
    @JsInterface("readClipboardData")
    fun readClipboardData(paras: JSONObject, function: CallbackFunction?) {
        // The interval is in seconds. 0, the default, disables throttling.
        val validInterval = paras.optInt("validInterval", 0)
        val clipItem = PsClipBoardHelper.getClipItem(context)
        val dataObj = JSONObject()
        // A non-zero first element is an error code from the clipboard helper. It is passed
        // through with empty data, still inside a success callback.
        if (clipItem.first != 0) { //拿不到Item，返回剪切板异常
            JSONUtil.putObject(dataObj, "data", "")
            JSONUtil.put(dataObj, "code", clipItem.first)
            CallBackUtil.onSuccess(dataObj, function)
        } else { //拿到了Item
            // Example: validInterval 5 and a last read 3000 ms ago give 3000 < 5000, so the reply
            // is code -4 with empty data. After 6000 ms the read goes through.
            if (validInterval > 0 && (System.currentTimeMillis() - mReadClipboardStartTime < validInterval * 1000)) {
                JSONUtil.putObject(dataObj, "data", "")
                JSONUtil.put(dataObj, "code", -4)
                CallBackUtil.onSuccess(dataObj, function)
            } else {
                // The timestamp moves only when data is actually returned, so throttled calls do
                // not extend the wait.
                mReadClipboardStartTime = System.currentTimeMillis()
                // An item without text, or a null item, yields "".
                val dataStr = clipItem.second?.text
                JSONUtil.putObject(dataObj, "data", dataStr ?: "")
                JSONUtil.put(dataObj, "code", 0)
                CallBackUtil.onSuccess(dataObj, function)
            }
        }
        PSLog.logTaggedMessage(this.simpleClassName, "readClipboardData(), 读取内容  code:${clipItem.first} ,dataObj:$dataObj")
    }

    @JsInterface("requestAliPaySign")
    fun requestAliPaySign(obj: JSONObject?, cb: CallbackFunction?) {
        try {
            // A null object makes every field an empty string, and these are still passed to the
            // sign call.
            val bindType = obj?.optString("bindType", "") ?: ""
            val channelId = obj?.optString("channelId", "") ?: ""
            val productLine = obj?.optString("productLine", "") ?: ""
            val productLineSign = obj?.optString("productLineSign", "") ?: ""
            val token = obj?.optString("token", "") ?: ""

            AlipaySignUtil.of(context).sign(bindType, channelId, productLine, productLineSign, token) { receiver ->
                val result = JSONObject()
                // Success needs a non-empty result whose first element is a JSONObject with code
                // equal to 1. Example: [{"code":1}] succeeds, while [{"code":0}], [] or null all
                // fail.
                if (receiver != null && receiver.isNotEmpty() && receiver[0] is JSONObject) {
                    val success = (receiver[0] as JSONObject).optInt("code") == 1
                    if (success) {
                        CallBackUtil.onSuccess(result, cb)
                        return@sign
                    }
                }
                // Every other outcome ends here with the same failure message and an empty result
                // object.
                CallBackUtil.onFail(result, "签约失败", cb)
            }

        } catch (e: Exception) {

        }
    }

    /**
     * 顶部安全key布局接口
     * {
     * generatorUrl: 请求session中转链接
     * webViewId: 挂载webview的id
     * callback: 回调
     * {
     * <p>
     * }
     */
    @JsInterface("safeGuardDisplay")
    fun safeGuardDisplay(paras: JSONObject, function: CallbackFunction?) {
        //主线程中处理结果返回
        UIHandlerUtil.runOnUiThread {
            // displaySafeGuard answers the callback from the UI thread.
            mSafeGuardSubJSBridge.displaySafeGuard(paras, function)
        }
    }

    /**
     * 发送IM消息
     *
     * {
     * peerId: 对方id
     * productLine: 业务线id
     * peerName: 对方名字
     * secret: secret
     * cityID: 城市id
     * peerIcon: 对方头像
     * userIcon: 自己头像
     * userName: 自己名字
     * productLine: 业务线id
     * userId: 自己id
     * messageDict: [type:消息类型(text,image),content:内容]
     * }
     */
    @JsInterface("sendMessageWithContext")
    fun sendMessageWithContext(paras: JSONObject, function: CallbackFunction?) {
        val imContext = JSONUtil.fromJson(paras.toString(), IMContext::class.java)
        val businessParam = IMBusinessParam()
        // A productLine of 0 falls back to 612. showMessagePageWithContext applies the same rule,
        // so both address the same session.
        val pid = if (imContext.productLine == 0) 612 else imContext.productLine
        // The session id is derived from the chosen product line and the peer id, and is not read
        // from the parameters.
        businessParam.setSessionId(IMEngine.generateSessionId(pid, imContext.peerId, true))
        businessParam.businessId = pid
        businessParam.selfUid = imContext.userId
        businessParam.peerUid = imContext.peerId
        businessParam.secret = imContext.secret
        businessParam.cityID = imContext.cityID
        businessParam.selfUserName = imContext.userName
        businessParam.selfUserAvatar = imContext.userIcon
        businessParam.peerUserName = imContext.peerName
        businessParam.peerUserAvatar = imContext.peerIcon
        val messageDict = paras.optJSONObject("messageDict")
        messageDict?.let {
            val type = it.optString("type")
            val content = it.optString("content")
            // Only type "text" with non-empty content is sent. Any other type, such as image, or
            // empty content fails at once.
            if (TextUtils.equals(type, "text") && !TextUtils.isEmpty(content)) {
                IMEngine.sendTextMessage(businessParam, content, 0) { errNo, content, errMsg -> 
                    PSLog.logTaggedMessage(this.simpleClassName, "sendMessageWithContext(), errNo:$errNo, content:$content, errMsg:$errMsg")
                    // The send is treated as successful only when the engine reports errNo 0.
                    // Otherwise its errMsg is passed to onFail.
                    if (errNo == 0) {
                        CallBackUtil.onSuccess(function)
                    } else {
                        CallBackUtil.onFail(null, errMsg, function)
                    }
                }
            } else {
                CallBackUtil.onFail(null, "type为 null 或 content 为 null", function)
            }
        } ?: let {
            // Reached when messageDict is absent or not a JSON object.
            CallBackUtil.onFail(null, "没有messageDict字段", function)
        }
    }


    /**
     * 配置半登录
     *
     * {
     *   halfLogin: 是否配置H5半登录属性
     *   halfLoginTopImage:半登录中部的图片
     * }
     */
    @JsInterface("setPassportConfig")
    fun setPassportConfig(paras: JSONObject, function: CallbackFunction?) {
        val halfLogin = paras.optBoolean("halfLogin", false)
        val imageUrl = paras.optString("halfLoginTopImage", "")
        // The state value returned by the login proxy is handed back to the script unchanged.
        val state = LoginProxy.getInstance().setHalfLoginConfig(halfLogin, imageUrl)
        val result = JSONObject()
        JSONUtil.put(result, "state", state)
        CallBackUtil.onSuccess(result, function)
    }

    /**
     * 分享行程至分享面板
     */
    @JsInterface("shareTrip")
    fun shareTrip(paras: JSONObject, callback: CallbackFunction?) {
        // optString gives "" when oid is missing; the share helper receives it as is.
        val oid = paras.optString("oid")
        val shareCallback = object : ShareManager.OnShareCallback {
            override fun onCancel() {
                CallBackUtil.onFail(JSONObject(), "取消分享", callback)
            }

            override fun onClick(channel: Int) {
                // Clicks are forwarded as events only while the container is alive. They do not
                // answer the callback, which stays open for cancel, fail or success.
                if (mDimina != null && !mDimina.isReleased()) {
                    val params = JSONObject()
                    JSONUtil.put(params, "channel", channel)
                    // The event name is built from MODULE_NAME, giving
                    // FreightBridgeModule_onSelection.
                    mDimina?.getMessenger()?.dispatchEvent("${MODULE_NAME}_onSelection", params)
                }
            }

            override fun onFail(channel: Int) {
                CallBackUtil.onFail(JSONObject(), "分享失败", callback)
            }

            // Success carries the chosen channel and a fixed code of 1.
            override fun onSuccess(channel: Int) {
                val result = JSONObject()
                JSONUtil.put(result, "channel", channel)
                JSONUtil.put(result, "code", 1)
                CallBackUtil.onSuccess(result, callback)
            }
        }
        ShareManager.getInstance().fetchShareInfo(context, oid, shareCallback)
    }

    /**
     * 打开消息聊天页面
     *
     * {
     * peerId: 对方id
     * productLine: 业务线id
     * peerName: 对方名字
     * secret: secret
     * cityID: 城市id
     * peerIcon: 对方头像
     * userIcon: 自己头像
     * userName: 自己名字
     * productLine: 业务线id
     * userId: 自己id
     *      replyList: ["文本1","文本2"]
     * }
     */
    @JsInterface("showMessagePageWithContext")
    fun showMessagePageWithContext(paras: JSONObject, function: CallbackFunction?) {
        PSLog.logTaggedMessage(this.simpleClassName, " showMessagePageWithContext：" + "paras:" + paras)
        val imContext = JSONUtil.fromJson(paras.toString(), IMContext::class.java)
        // Same fallback rule as sendMessageWithContext: 0 becomes 612.
        val pid = if (imContext.productLine == 0) 612 else imContext.productLine
        val businessParam = IMBusinessParam()
        // Goes through getSessionId, which yields the same id as sendMessageWithContext for the
        // same peer and product line.
        businessParam.setSessionId(getSessionId(imContext.peerId, pid))
        businessParam.selfUid = imContext.userId
        businessParam.peerUid = imContext.peerId
        businessParam.businessId = pid
        // Unlike sendMessageWithContext, productId is set here as well as businessId.
        businessParam.productId = pid
        businessParam.secret = imContext.secret
        businessParam.cityID = imContext.cityID
        businessParam.peerUserName = imContext.peerName
        businessParam.peerUserAvatar = imContext.peerIcon
        businessParam.selfUserName = imContext.userName
        businessParam.selfUserAvatar = imContext.userIcon

        //查询快捷回复本地数据，如果和上一次存储的不一样，则更新
        val jsonArray = paras.optJSONArray("replyList")
        jsonArray?.let {
            // The reply list is stored under the chosen product line before the chat page is
            // started. A missing replyList leaves the stored replies unchanged.
            val replyList: ArrayList<String>? = JSONUtil.parseList(JSONUtil.stringify(jsonArray), String::class.java)
            IMHelper.updateQuickReplies(pid, replyList)
        }
        // Opens the chat page and does not invoke the callback.
        IMEngine.startChatDetailActivity(context, businessParam)
    }

    @JsInterface("startDoorGod")
    fun startDoorGod(obj: JSONObject?, callback: CallbackFunction) {
        // optInt returns 0 for missing keys, so bizCode and bizType are null only when the object
        // itself is null.
        val bizCode = obj?.optInt("bizCode")
        val bizType = obj?.optInt("bizType")
        // An empty token is turned into null.
        val token = obj?.optString("token")?.takeIf { it.isNotEmpty() }
        val oneId = obj?.optString("oneId")
        val host = obj?.optString("host")

        val jarr = obj?.optJSONArray("cardArray")
        // The card array is converted to a list of strings through its JSON text.
        val cardArray = JSONUtil.parseList(JSONUtil.stringify(jarr), String::class.java)

        // oneId must be non-empty; a missing host and a null token are allowed through.
        if (bizType == null || bizCode == null || oneId.isNullOrEmpty()) {
            CallBackUtil.onFail(JSONObject(), "数据不正确", callback)
            return
        }
        LogUtil.i("startDoorGod", "oneId:${oneId}")

        //主线程中处理结果返回
        UIHandlerUtil.runOnUiThread {
            // Collection starts on the UI thread, and the callback goes to the helper, which
            // answers it.
            AccessSecurityHelper.startCollect(oneId, host, bizCode, token, bizType, cardArray, callback);
        }
    }

    /**
     * 触发取货水波纹动效
     * 地图水波纹动画接口
     * {
     *     latitude: 纬度,
     *     longitude: 经度,
     *     imageType: 图片类型
     * }
     */
    @JsInterface("startWaterRippleAnim")
    fun startWaterRippleAnim(paras: JSONObject,function: CallbackFunction?) {
        var mMap: Map? = null
        // Scans the components of the current page for a MapView. If several exist, the last one
        // found wins.
        for (componentInfo in ComponentManager.getComponents(mDimina.getNavigatorDelegate().getCurrentPageHost()?.getPage())) {
            if (componentInfo.view != null && componentInfo.view is MapView) {
                mMap = (componentInfo.view as MapView).map
            }
        }
        // Without a map nothing is started and the callback is not answered.
        mMap?.let {
            if (paras.has("id")) {
                paras.getInt("id")
            }
            // Missing coordinates default to 0.0 and a missing imageType to 0.
            val latitude: Double = if (paras.has("latitude")) paras.getDouble("latitude") else 0.0
            val longitude: Double = if (paras.has("longitude")) paras.getDouble("longitude") else 0.0
            val imageType: Int = if (paras.has("imageType")) paras.getInt("imageType") else 0
            val position = LatLng(latitude, longitude)
            UIHandlerUtil.runOnUiThread {
                // The ripple runs on the UI thread with the container's activity and the map found
                // above.
                mMapAnimationUtil.startWaterRipple(mDimina.getActivity(), it, position, imageType, true)
            }
        }
    }

    /**
     * 停止取货水波纹动效
     */
    @JsInterface("stopWaterRippleAnim")
    fun stopWaterRippleAnim(paras: JSONObject,function: CallbackFunction?) {
        var mMap: Map? = null
        for (componentInfo in ComponentManager.getComponents(mDimina.getNavigatorDelegate().getCurrentPageHost()?.getPage())) {
            if (componentInfo.view != null && componentInfo.view is MapView) {
                mMap = (componentInfo.view as MapView).map
            }
        }
        // The map can be null here and is passed to stopAnimations as is.
        UIHandlerUtil.runOnUiThread {
            mMapAnimationUtil.stopAnimations(mMap)
        }
    }

    /**
     * 上报性能数据
     */
    @JsInterface("trackPerformance")
    fun trackPerformance(paras: JSONObject, function: CallbackFunction?) {
        // Only app ids starting with "dd" are reported; any other app returns without a callback.
        val appId: String = mDimina.getConfig().getLaunchConfig().getAppId()
        if (!appId.startsWith("dd")) {
            return
        }

        // Reporting is also skipped when tracking is disabled app-wide.
        if (APPUtil.isTrackDisabled()) {
            return
        }

        val trackConfig = TrackConfig()
        trackConfig.subChannel = paras.optString("url")
        // The version is null when the bundle config is missing.
        trackConfig.bizVersion = if (mDimina != null && mDimina.getAppBundleConfig() != null) mDimina.getAppBundleConfig().versionName else null
        trackConfig.bizChannel = "货运货主端"
        trackConfig.bizName = mDimina.getConfig().getLaunchConfig().getAppId()
        trackConfig.engineName = "XingHe"

        val tracker = PTracker(trackConfig)
        val item = PerformanceItem()
        // The script's "var" key becomes the item's category; all four fields are strings, "" when
        // missing.
        item.category = paras.optString("var")
        item.name = paras.optString("name")
        item.unit = paras.optString("unit")
        item.value = paras.optString("value")
        tracker.trackPerformance(item)
    }

    /**
     * 接触当前浮窗消息绑定，一般是退出当前界面或者页面不显示吐是使用
     *  {
     *  callback :
     *  }
     */
    @JsInterface("unbindIMFloatBar")
    fun unbindIMFloatBar(paras: JSONObject, function: CallbackFunction?) {
        // Passing null clears what bindIMFloatBar stored.
        IMPulsarFloatBarTopServiceImpl.updateFloatBarData(null)
        CallBackUtil.onSuccess(function)
    }

    /**
     * 未读消息接口
     * {
     * peerId: 对方id
     * productLine: 业务线id
     * peerName: 对方名字
     * secret: secret
     * cityID: 城市id
     * peerIcon: 对方头像
     * userIcon: 自己头像
     * userName: 自己名字
     * productLine: 业务线id
     * userId: 自己id
     * callback: CallbackFunction
     * }
     */
    private var mImOnlyChatSessionMessageListener: IMSessionMessageListener? = null

    /**
     * Written by unreadMessageCountWithContext. The listener reads this field whenever messages
     * arrive, so a later call changes what the old listener would query.
     */
    private var mSessionIMContext: IMContext? = null
    private var mSessionCallBack: CallbackFunction? = null

    @JsInterface("unreadMessageCountWithContext")
    fun unreadMessageCountWithContext(paras: JSONObject, callback: CallbackFunction?) {
        PSLog.logError("unreadMessageCountWithContext=" + paras.toString())
        // The previous listener is removed first, so only one chat-count listener is active per
        // module.
        mImOnlyChatSessionMessageListener?.let {
            IMEngine.removeSessionMessageListener(it)
        }

        mSessionIMContext = JSONUtil.fromJson(paras.toString(), IMContext::class.java)
        mSessionCallBack = callback

        // The immediate query gives the current count before any message arrives.
        IMChartManagerHelper.queryUnreadCount(mSessionIMContext, callback)

        mImOnlyChatSessionMessageListener = object : IMSessionMessageListener {
            // Overrides the all-messages callback of the listener, unlike onMessageCountListen,
            // whose listener uses the session-id variant.
            override fun onSessionMessageArriveAllMsg(msgList: MutableList<IMMsg>?) {
                super.onSessionMessageArriveAllMsg(msgList)
                IMChartManagerHelper.queryUnreadCount(mSessionIMContext, callback)
            }
        }

        mImOnlyChatSessionMessageListener?.let {
            IMEngine.addSessionMessageListener(it)
        }
    }


    /**
     * 跟新订单信息
     * 可乐key灵活配置 Activity 事件
     * {
     * generatorUrl: 请求session中转链接
     * orderId: 订单号
     * bizID：（可不传）
     * createTime:（可不传）
     * startAddress:（可不传）
     * endAddress:（可不传）
     * callback:回调
     * {
     * <p>
     * }
     */
    @JsInterface("updateOrderInfo")
    fun updateOrderInfo(paras: JSONObject, function: CallbackFunction?) {
        //主线程中处理结果返回
        UIHandlerUtil.runOnUiThread {
            mSafeGuardSubJSBridge.updateSafeGuard(paras, function)
        }
    }

    @JsInterface("verifyPersonalData")
    fun verifyPersonalData(paras: JSONObject, function: CallbackFunction?) {
        // -1 marks a missing mfa_id, and together with an empty session it fails before the login
        // SDK is called.
        val mfaId = paras.optInt("mfa_id", -1)
        val session = paras.optString("session", "")
        if (mfaId == -1 || TextUtils.isEmpty(session)) {
            CallBackUtil.onFail(JSONObject(), "参数不正确", function)
            return
        }
        // Each of the three outcomes answers the callback exactly once, with a distinct failure
        // message for failure and cancel.
        OneLoginFacade.getAction().go2VerifyPersonalData(context, mfaId, session, object : LoginListeners.MultiFactorListener {
            override fun onSuccess(activity: Activity?) {
                CallBackUtil.onSuccess(JSONObject(), function)
            }

            override fun onFail(e: java.lang.Exception?) {
                CallBackUtil.onFail(JSONObject(), "验证失败", function)
            }

            override fun onCancel() {
                CallBackUtil.onFail(JSONObject(), "用户取消", function)
            }

        })
    }

    /**
     * 添加风控数据
     * {
     * url: 请求中转链接
     *},
     *<p>
     */
    @JsInterface("wsgEnv")
    fun wsgEnv(paras: JSONObject, function: CallbackFunction?) {
        // optString gives "" for a missing url, which takes the failure branch.
        val scheme = paras.optString("url")
        val resultParam = JSONObject()
        if (scheme != null && scheme.isNotEmpty()) {
            val wsgEnvStr = SecurityWrapper.getWsgEnv(scheme)
            // A null or empty environment string is returned as "", still as a success.
            if (wsgEnvStr != null && wsgEnvStr.isNotEmpty()) {
                JSONUtil.putObject(resultParam, "wsgenv", wsgEnvStr)
            } else {
                JSONUtil.putObject(resultParam, "wsgenv", "")
            }
            CallBackUtil.onSuccess(resultParam, function)
        } else {
            CallBackUtil.onFail(resultParam, "url字段为null", function)
        }
    }

    @JsInterface("saveUserLastCreateOrderWithBizID")
    fun saveUserLastCreateOrderWithBizID(paras: JSONObject, function: CallbackFunction?) {

    }

    /**
     * MODULE_NAME is both the bridge name and the prefix of the share-selection event.
     */
    companion object {
        const val TAG = "FreightBridgeModule"
        const val MODULE_NAME = "FreightBridgeModule"
        const val OPEN_URL_SCHEMA = "onetravel"
        const val OPEN_URL_HOST = "dimina"
        const val OPEN_URL_PATH = "entrance"

        const val KEY_CLIPBOARD = "freight"
        /**
         * Storage key that isUserChangePhone uses to keep the last seen login phone number.
         */
        private const val KEY_FRIGHT_LOGIN_PHONE_NUM = "freight_login_phone_num"
    }


}
