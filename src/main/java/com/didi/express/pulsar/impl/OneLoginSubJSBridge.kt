/*
 * Bridges native login, logout and legal-agreement state into the Dimina mini-program JS layer,
 * answering each JS call through a CallbackFunction. Every answer carries the map built by
 * wrapLoginInfo, which holds token, uid, phone and userState. Two long-lived listeners on
 * LoginProxy are registered when the module is built and removed in onDestroy. While they are
 * registered, they turn login or logout changes made elsewhere into notifyLoginStatusChanged
 * events. The AtomicInteger counters keep those events quiet while this module's own passportLogin
 * or logout call is in progress. Short-lived listeners answer the pending passportLogin and
 * loginAndShowLegalDialog calls and then remove themselves.
 */
package com.didi.express.pulsar.impl

import android.app.Activity
import android.text.TextUtils
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.messager.MessageWrapperBuilder
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginListener
import com.didi.express.ps_foundation.login.LoginOutListener
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.push.PushService
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.pulsar.PulsarApplication
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.analysis.OMGUserStateSetting
import com.garmetro.ss.privacy.PrivacyHelper
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Service module instance for one DMMina, created ahead of use. Its listeners live from
 * construction until onDestroy.
 */
@DMServiceSubBridgeModule(level = 0, preCreateInstance = true)
class OneLoginSubJSBridge(private val mDMMina: DMMina) : BaseServiceModule(mDMMina) {
    /**
     * Captured once at construction, so loginAndShowLegalDialog uses the Activity that existed
     * when the module was built.
     */
    private val context: Activity = mDMMina.getActivity()
    /**
     * Every passportLogin callback still waiting for the login screen's answer, drained all at
     * once by dmLoginListener on success or cancel.
     */
    private val passportCallbacks = LinkedBlockingQueue<CallbackFunction>()

    // 标记当前是否已经尝试登陆
    private val mLoginDoingStatus = AtomicInteger(0)

    // 标记当前是否处于logout状态
    private val mLogoutDoingStatus = AtomicInteger(0)
    /**
     * Always-registered listener that reacts to any login success, not only logins started here.
     */
    private val mLoginStatusNotifyListener = object : LoginListener {

        override fun onCancel() {
            PSLog.logInfoTagged(TAG, "LoginListener onCancel()")
        }

        // Runs the post-login setup in order: OAID and security mode, the location SDK uid (blank
        // if uid3 is null), location start, then push.
        override fun onSuccess(phone: String?) {

            PSLog.logInfoTagged(TAG, "LoginListener onSuccess() :$phone")
            // 启动OAID
            initOaidSecurity()
            // 设置UID给定位SDK
            DIDILocationManager.getInstance(PulsarContext.getAppContext()).setUid(LoginProxy.getInstance().uid3 ?: "")
            // 登录之后再开启定位
            PSLocationService.getInstance().startLocation()
            PushService.getInstance().onLogin()
            // 不在主动登录流程中时，通知登录状态变化
            if (mLoginDoingStatus.get() == 0) {
                // Event payload is {"action":"login"}, sent only when no passportLogin callback is
                // queued.
                val paras = JSONObject()
                JSONUtil.putObject(paras, "action", "login")
                mDMMina.getMessenger().dispatchEvent("notifyLoginStatusChanged",
                        MessageWrapperBuilder().data(paras).build())
            }
        }
    }
    /**
     * One shared listener for all queued passportLogin calls. It is created lazily and set back to
     * null once it has answered, so the next login builds a fresh one.
     */
    private var dmLoginListener: LoginListener? = null

    /** Pending loginAndShowLegalDialog listeners, removed when they answer or on destroy. */
    private val legalLoginListeners = mutableListOf<LoginListener>()

    /**
     * On logout from any source, clears the cached privacy agreements and, unless logout() is
     * running, sends {"action":"logout"}.
     */
    private val mLogoutStatusNotifyListener = object : LoginOutListener {

        override fun onSuccess() {
            PSLog.logInfoTagged(TAG, "LogoutListener onSuccess()")
            // 退出成功，还需要清除本地隐私协议缓存
            PrivacyStore.clearCache()
            // 不在主动登出流程中时，通知登录状态变化
            if (mLogoutDoingStatus.get() == 0) {
                val paras = JSONObject()
                JSONUtil.putObject(paras, "action", "logout")
                mDMMina.getMessenger().dispatchEvent("notifyLoginStatusChanged",
                        MessageWrapperBuilder().data(paras).build())
            }
        }
    }

    /**
     * Listener objects are kept as fields so that onDestroy can remove exactly the instances added
     * here.
     */
    init {
        PSLog.logInfoTagged(TAG, "enter init()")
        LoginProxy.getInstance().addLoginListener3(mLoginStatusNotifyListener)
        LoginProxy.getInstance().addLoginOutListener2(mLogoutStatusNotifyListener)
    }

    /**
     * The stored record for the scene wins whenever one exists, whatever the login state. Without
     * a record: logged in with scene "freightLaunch" gives 2, logged in with any other scene gives
     * 1, and logged out gives 0. A null paras gives an empty scene.
     */
    @JsInterface("getLoginLegalInfo")
    fun getLoginLegalInfo(paras: JSONObject?, callback: CallbackFunction?) {
        val data = wrapLoginInfo()
        val scene = paras?.optString("scene") ?: ""

        //以本地存储的协议数据为准
        val remoteData = PrivacyStore.findBySceneName(scene)
        if (remoteData == null) {
            //没有协议
            if (LoginProxy.getInstance().isLogin) {
                //已登录，则根据场景返回结果
                if (scene == "freightLaunch") {
                    data["legalLoginState"] = LEGAL_LOGIN_SUCCESS_SIGNED
                } else {
                    data["legalLoginState"] = LEGAL_LOGIN_SUCCESS_UNSIGNED
                }
            } else {
                //未登录，则返回取消登录
                data["legalLoginState"] = LEGAL_LOGIN_CANCEL
            }

        } else {
            // nativeSignStatus is passed through unmapped, so JS gets the stored value rather than
            // one of the companion constants.
            data.put("legalLoginState", remoteData.nativeSignStatus)
        }
        PSLog.logMessage("getLoginLegalInfo scene：$scene 最后返回的结果是:${data.filterKeys { it != "token" }}")
        CallBackUtil.onSuccess(data, callback)
    }

    @JsInterface("getUserInfo")
    fun getUserInfo(paras: JSONObject, callback: CallbackFunction?) {
        PSLog.logInfoTagged(TAG, "getUserInfo()  paras:$paras")

        // With no callback there is nowhere to reply, so the login info is never built.
        if (callback == null) {
            PSLog.logErrorTagged(TAG, "getUserInfo()  callback==null")
            return
        }
        val data = wrapLoginInfo()
        PSLog.logInfoTagged(TAG, "getUserInfo()  最后返回的信息是:${data.filterKeys { it != "token" }}")
        CallBackUtil.onSuccess(data, callback)
    }

    @JsInterface("login")
    fun login(paras: JSONObject, callback: CallbackFunction?) {
        PSLog.logInfoTagged(TAG, "login() paras:$paras")
        // Answers failure with code 1 at once and never calls LoginProxy.
        CallBackUtil.onFail(null, "登陆失败", callback, 1, null)
    }

    @JsInterface("logout")
    fun logout(paras: JSONObject, callback: CallbackFunction?) {
        PSLog.logInfoTagged(TAG, "logout()  paras:$paras")


        // 登出方法就是调用SDK接口，不需要统一方法调用，通知监听事件已经在登出监听中处理了
        // 此处仅仅需要告诉H5登出结果,统一调成功
        mLogoutDoingStatus.getAndIncrement()
        // 登出
        try {
            // The counter was raised first, so the logout listener skips its event if it runs
            // before the decrement. JS is told success even if loginOut3 throws.
            LoginProxy.getInstance().loginOut3()
        } catch (e : Exception) {
            e.printStackTrace()
        }
        CallBackUtil.onSuccess(null, callback, 1, null)
        mLogoutDoingStatus.getAndDecrement()
    }

    /**
     * Removes the global listeners, the shared passport listener and every unanswered legal
     * listener, so no callback reaches JS after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        //页面销毁需要取消监听
        LoginProxy.getInstance().removeLoginListener2(mLoginStatusNotifyListener)
        LoginProxy.getInstance().removeLoginOutListener2(mLogoutStatusNotifyListener)
        dmLoginListener?.let { LoginProxy.getInstance().removeLoginListener2(it) }
        dmLoginListener = null
        for (listener in legalLoginListeners) {
            LoginProxy.getInstance().removeLoginListener2(listener)
        }
        legalLoginListeners.clear()
    }

    @JsInterface("passportLogin")
    fun passportLogin(paras: JSONObject, callback: CallbackFunction) {
        doPassportLogin(paras, callback)
    }

    /**
     * Writes into the given map, or a new HashMap, and returns it. It always sets token, uid,
     * phone and userState. A null or empty value becomes "", so each !! below cannot throw. When
     * logged out, all three strings are "".
     */
    fun wrapLoginInfo(map: MutableMap<String, Any>? = null): MutableMap<String, Any> {
        val additional = map ?: HashMap()
        if (LoginProxy.getInstance().isLogin) {
            PSLog.logInfoTagged(TAG, "wrapLoginInfo() 此时是登录状态")
            var token = LoginProxy.getInstance().token4
            var uid = LoginProxy.getInstance().uid3
            var phone = LoginProxy.getInstance().phone()
            //一站式在判断null时候需要转成空
            if (TextUtils.isEmpty(token)) {
                token = ""
            }
            additional["token"] = token!!
            if (TextUtils.isEmpty(uid)) {
                uid = ""
            }
            additional["uid"] = uid!!
            if (TextUtils.isEmpty(phone)) {
                phone = ""
            }
            additional["phone"] = phone!!
        } else {
            PSLog.logInfoTagged(TAG, "wrapLoginInfo() 此时未登录")
            additional["token"] = ""
            additional["uid"] = ""
            additional["phone"] = ""
        }
        additional["userState"] = userState
        // 日志中不输出token
        val loggable = additional.filterKeys { it != "token" }
        PSLog.logInfoTagged(TAG, "wrapLoginInfo() 组装的信息是:$loggable")
        // Only the token-free copy is tracked, the same one that was logged.
        PSRaven.trackEventMessage("loginBridge_wrapLoginInfo", loggable.toString())
        return additional
    }

    private val userState: Int
        get() {
            var state = 3
            return state
        }

    /**
     * Call passport login with activity.
     *
     * @param paras    the paras
     * @param callback the callback
     */
    private fun doPassportLogin(paras: JSONObject, callback: CallbackFunction, additionalInfos: MutableMap<String, String>?= null) {
        // Answers at once when already logged in with more than one instance running. Otherwise it
        // queues the callback and opens the login screen, and dmLoginListener answers the whole
        // queue later.
        PSLog.logInfoTagged(TAG, "doPassportLogin  paras:$paras")
        PSRaven.trackEventMessage("loginBridge_doPassportLogin", paras.toString())

        val runningInstances = DiminaInstanceManager.getActivities()
        PSLog.logInfoTagged(TAG, "当前已经启动的实例信息, " + DiminaInstanceManager.describe())
        // 已经有登录态，且当前实例数大于1时，直接返回用户信息，不再调SDK登录
        if (runningInstances.size > 1 && LoginProxy.getInstance().isLogin) {
            PSLog.logInfoTagged(TAG, "已登录状态, 且启动了多个小程序实例, " + DiminaInstanceManager.describe())
            // 登录状态
            CallBackUtil.onSuccess(wrapLoginInfo(), callback)
            return
        }

        // One increment per queued callback, matched by one decrement per polled entry. Two calls
        // made before the answer raise it to 2, and the drain loop brings it back to 0.
        mLoginDoingStatus.getAndIncrement()
        // The lock is the class object, so it is shared by every instance of this bridge, even
        // though each queue belongs to one instance.
        synchronized(OneLoginSubJSBridge::class.java) {
            passportCallbacks.add(callback)
        }

        // A listener that already exists is reused, so its additionalInfos stay those of the call
        // that created it.
        if (dmLoginListener == null) {
            dmLoginListener = object : LoginListener {
                override fun onCancel() {
                    PSLog.logInfoTagged(TAG, "doPassportLogin() LoginListener onCancel() ")
                    synchronized(OneLoginSubJSBridge::class.java) {
                        // Fails every queued callback with code 1 and the cancel message.
                        while (!passportCallbacks.isEmpty()) {
                            val passportCallback = passportCallbacks.poll()
                            if (passportCallback != null) {
                                CallBackUtil.onFail(null, "用户取消登录", passportCallback, 1, null)
                            }
                            mLoginDoingStatus.getAndDecrement()
                        }
                    }
                    // 回调之后移除监听
                    LoginProxy.getInstance().removeLoginListener2(this)
                    // Cleared after removal so that a later passportLogin registers a new
                    // listener.
                    dmLoginListener = null
                }

                override fun onSuccess(phone: String?) {
                    PSLog.logInfoTagged(TAG, "doPassportLogin() LoginListener onSuccess() :$phone")
                    // passportLogin passes no additionalInfos, so from that entry point the merge
                    // below adds nothing.
                    val map = wrapLoginInfo()
                    //将额外的信息合并到结果中
                    additionalInfos?.let {
                        for ((key,value) in it) {
                            map[key] = value
                        }
                    }
                    synchronized(OneLoginSubJSBridge::class.java) {
                        while (!passportCallbacks.isEmpty()) {
                            val passportCallback = passportCallbacks.poll()
                            if (passportCallback != null) {
                                CallBackUtil.onSuccess(map, passportCallback)
                            }
                            mLoginDoingStatus.getAndDecrement()
                        }
                    }
                    // 回调之后移除监听
                    LoginProxy.getInstance().removeLoginListener2(this)
                    dmLoginListener = null
                }
            }
        }

        LoginProxy.getInstance().addLoginListener3(dmLoginListener)
        // Opens the login UI with the DMMina's current activity.
        LoginProxy.getInstance().goLogin(mDMMina.getActivity())
    }

    /**
     * When logged out, it opens login and waits on a one-shot listener, then shows the privacy
     * dialog after success. When logged in, it shows the dialog at once. legalLoginState is 2 if
     * the user agrees, 1 if not, and 0 if login is cancelled.
     */
    @JsInterface("loginAndShowLegalDialog")
    fun loginAndShowLegalDialog(paras: JSONObject, callback: CallbackFunction?) {
        PSLog.logInfoTagged(TAG, "loginAndShowLegalDialog  paras:${paras}")
        PSRaven.trackEventMessage("loginBridge_loginAndShowLegalDialog", paras.toString())
        val scene = paras.optString("scene") ?: ""
        LogUtil.i("FreightBridgeModule", "enter loginAndSh owLegalDialog(),scene=$scene")
        if (!LoginProxy.getInstance().isLogin) {
            LoginProxy.getInstance().goLogin(context)
            val legalListener = object : LoginListener {
                override fun onSuccess(phone: String?) {
                    LoginProxy.getInstance().removeLoginListener2(this)
                    // Dropped from the pending list so that onDestroy does not try to remove it a
                    // second time.
                    legalLoginListeners.remove(this)
                    val data = wrapLoginInfo()
                    LogUtil.i("FreightBridgeModule", "loginAndShowLegalDialog 最后返回的结果是:${data.filterKeys { it != "token" }}")
                    // The data map is built before the dialog and filled in only when the user
                    // answers.
                    PrivacyHelper.tryShowPrivacyDialog(scene, context as Activity) { agree: Boolean ->
                        data["legalLoginState"] = if (agree) LEGAL_LOGIN_SUCCESS_SIGNED else LEGAL_LOGIN_SUCCESS_UNSIGNED
                        CallBackUtil.onSuccess(data, callback)

                    }
                }

                override fun onCancel() {
                    LoginProxy.getInstance().removeLoginListener2(this)
                    legalLoginListeners.remove(this)
                    val data = wrapLoginInfo()
                    // On cancel, the credentials come back blank and no dialog is shown.
                    data["legalLoginState"] = LEGAL_LOGIN_CANCEL
                    CallBackUtil.onSuccess(data, callback)
                }
            }
            // Tracked so that onDestroy can unregister it if login never answers.
            legalLoginListeners.add(legalListener)
            LoginProxy.getInstance().addLoginListener3(legalListener)
        } else {
            val data = wrapLoginInfo()
            PrivacyHelper.tryShowPrivacyDialog(scene, context as Activity) { agree: Boolean ->
                data["legalLoginState"] = if (agree) LEGAL_LOGIN_SUCCESS_SIGNED else LEGAL_LOGIN_SUCCESS_UNSIGNED
                CallBackUtil.onSuccess(data, callback)
            }
        }

    }

    /**
     * The three LEGAL_LOGIN values are the legalLoginState codes returned by getLoginLegalInfo and
     * loginAndShowLegalDialog.
     */
    companion object {

        const val TAG = "OneLoginSubJSBridge"

        /** 法务协议返回状态：未签署  */
        const val LEGAL_LOGIN_SUCCESS_UNSIGNED = 1
        /** 法务协议返回状态：已签署  */
        const val LEGAL_LOGIN_SUCCESS_SIGNED = 2
        /** 法务协议返回状态：取消对话框  */
        const val LEGAL_LOGIN_CANCEL = 0
        /**
         * Called after each login success seen by the global listener. It marks the Omega user
         * fully authorized, and sets the COM security mode only if PulsarApplication.instance is
         * non-null.
         */
        fun initOaidSecurity() {
            PSLog.logInfoTagged(TAG, "  start  get  oaid ")
            Omega.setUserState(OMGUserStateSetting.OMGUserState.OMGUserStateFullAuthorized)
            PulsarApplication.instance?.let {
                SecurityWrapper.setUserMode(it, SecurityWrapper.uMode.COM)
            }
        }
    }

}
