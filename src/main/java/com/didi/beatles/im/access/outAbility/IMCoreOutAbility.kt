/*
 * Sets up and drives one chat session for the whole process. coreInit takes the session and
 * message modules from IMManager, builds the current session from the business parameter, fills it
 * from the local database and registers this object to receive that session's messages. Most other
 * calls fall back to this stored parameter, session and id when the caller passes none. Send
 * methods resolve their parameters through checkCoreParams, save the session and hand the work to
 * the message module. Their wrapper callbacks may insert a local guide line after a success, or a
 * server-supplied gray-text line after a failure. Incoming messages reach onReceive and go on to
 * the registered receiver, which coreDestroy clears.
 */
package com.didi.beatles.im.access.outAbility

import android.graphics.Bitmap
import android.text.TextUtils

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.access.core.IMCommandMsgListener
import com.didi.beatles.im.access.core.IMPushEngine
import com.didi.beatles.im.access.utils.IMBusinessConfig
import com.didi.beatles.im.api.entity.IMBaseResponse
import com.didi.beatles.im.api.entity.IMBaseResponseImpl
import com.didi.beatles.im.api.entity.IMCommonWord
import com.didi.beatles.im.api.entity.IMSendMessageResponse
import com.didi.beatles.im.db.entity.IMMessageDaoEntity
import com.didi.beatles.im.manager.IMCommandMsgListenerManager
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.module.IIMMessageModule
import com.didi.beatles.im.module.IIMSessionModule
import com.didi.beatles.im.module.IMMessageCallBackImp
import com.didi.beatles.im.module.IMMessagesLoadCallback
import com.didi.beatles.im.module.IMSendMessageCallback
import com.didi.beatles.im.module.IMSessionCallback
import com.didi.beatles.im.module.IMSessionCallbackAdapter
import com.didi.beatles.im.module.IMUsefulExpressionCallback
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.module.entity.IMSession
import com.didi.beatles.im.net.IMNetCallback
import com.didi.beatles.im.picture.entity.IMLocalMedia
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack
import com.didi.beatles.im.pref.IMPreference
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.IMIdGenerator
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.utils.imageloader.BtsImageLoader
import com.didi.beatles.im.utils.imageloader.Callback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A singleton, so every caller shares the fields below. Extending IMMessageCallBackImp lets the
 * message module deliver received messages to onReceive and read getSid.
 */
object IMCoreOutAbility : IMMessageCallBackImp() {

    private var TAG = "IMCoreOutAbility"

    /**
     * Message module taken from IMManager in coreInit and null until then. The send, resend and
     * delete methods report code -2 while it is null.
     */
    private var mImMessageModule: IIMMessageModule? = null

    /**
     * Session module from coreInit. Calls on it are skipped silently while it is null, except in
     * coreSessionClose, which then returns false.
     */
    private var mImSessionModule: IIMSessionModule? = null

    /**
     * Business parameter stored by coreInit. checkCoreParams, coreSessionStatusSync and the
     * common-phrase methods use it when the caller passes none.
     */
    private var mIMBusinessParam: IMBusinessParam? = null

    private var mImBusinessConfig: IMBusinessConfig? = null

    /**
     * Current session: built in coreInit, filled from the local database, and replaced by
     * coreSessionStatusSync when the server returns the same session id.
     */
    private var mSession: IMSession? = null

    /**
     * Stays 0 until the local session load assigns it. The history loaders treat 0 as a missing
     * id.
     */
    private var mSessionId: Long = 0

    /**
     * 业务id
     */
    private var mBusinessID:Int = -1


    /**
     * Only one receiver is held at a time. onReceive forwards to it and coreDestroy clears it.
     */
    private var mMessageReceive: SessionMessageReceive? = null

    /**
     * The listener added in coreInit reads this field when an event arrives, so replacing the
     * receiver needs no new listener. With none set, events are dropped.
     */
    private var mCMDMessageReceive: CMDMessageListener? = null

    /**
     * Called with each guide message that handSuccessMsg inserts. coreDestroy does not clear it.
     */
    private var mCommonWordSmallGrayFont: CommonWordSmallGrayFont? = null

    /**
     * Stops the command listener from being added twice when coreInit runs again on this
     * singleton.
     */
    private var mCmdListenerAdded = false

    /**
     * 接收消息
     */
    fun coreRegisterReceiveMessage(callback: SessionMessageReceive) {
        // Replaces any earlier receiver.
        mMessageReceive = callback
    }

    /**
     * 接收cmd消息
     */
    fun coreRegisterCMDMessage(callback: CMDMessageListener) {
        mCMDMessageReceive = callback
    }

    /**
     * 注册上行和下行消息的底部插入小灰字回调
     */
    fun coreRegisterCommonWordSmallGrayFont(callback: CommonWordSmallGrayFont) {
        mCommonWordSmallGrayFont = callback
    }

    /**
     *  初始化
     */
    fun coreInit(iMBusinessParam: IMBusinessParam, mImBusinessConfig: IMBusinessConfig?): Boolean {

        // Both modules are read again on every coreInit, so a later call picks up whatever
        // IMManager holds at that time.
        mImSessionModule = IMManager.getInstance().getSessionModel()

        mImMessageModule = IMManager.getInstance().getMessageModel()

        this.mImBusinessConfig = mImBusinessConfig

        this.mIMBusinessParam = iMBusinessParam
        // A fresh session is built from the parameter each time, so earlier in-memory changes to
        // mSession are dropped.
        mSession = IMSession.structureSession(iMBusinessParam)
        // mSessionId and mBusinessID are assigned inside the local-load callback. That is why this
        // call runs before the registration below reads mSessionId.
        syncSessionFromLocal()

        //先注册消息监听
        mImMessageModule?.registerMessageCallback(this, mSessionId)

        //注册cmd事件
        if (!mCmdListenerAdded) {
            mCmdListenerAdded = true
            // The lambda passes the event id, content and time straight to whichever receiver is
            // set at that moment.
            IMCommandMsgListenerManager.addCommandMsgListener(IMCommandMsgListener { eventId, cont, time ->
                mCMDMessageReceive?.onCMDReceive(eventId, cont, time)
            })
        }

        // Always returns true; nothing above reports a failure through this value.
        return true
    }

    /**
     * 记录缓存补充一遍参数
     */
    private fun syncSessionFromLocal() {

        // Local copies let the callback below work with non-null values even if the fields are
        // replaced later.
        val currentSession = mSession
        val businessParam = mIMBusinessParam
        if (currentSession != null && businessParam != null) {

            // Looks the session up by the parameter's sessionId. The callback copies stored fields
            // onto the in-memory session instead of replacing it, so the object other methods hold
            // stays the same.
            mImSessionModule?.getSessionFromLocal(businessParam.sessionId, object : IMSessionCallback {
                override fun onSessionLoad(datas: MutableList<IMSession>?) {

                    //db中有值,那么把db中的值,赋值给当前session
                    if (datas != null && datas.size > 0) {
                        // Only the first matching row is used.
                        val session = datas[0]
                        currentSession.sessionEnable = session.sessionEnable
                        currentSession.extendSessionInfo = session.extendSessionInfo
                        currentSession.setClientExtendInfo(session.clientExtendSessionInfo)
                        currentSession.setServiceExtendInfo(session.serviceExtendSessionInfo)
                        currentSession.recentMessages = session.recentMessages
                        currentSession.sessionName = session.sessionName
                        currentSession.sessionImg = session.sessionImg
                        currentSession.type = session.type
                        currentSession.draft = session.draft
                        currentSession.businessId = session.businessId
                        if (session.extendSessionInfo != null) {
                            // Read status counts as supported only when ack equals 1, and
                            // translation only when lag_ty is present. When extendSessionInfo is
                            // null, both keep the values set at build time.
                            currentSession.supportMsgReadStatus = session.extendSessionInfo?.ack == 1
                            currentSession.supportTranslate = session.extendSessionInfo?.lag_ty != null
                        }
                    }
                    // Runs whether or not the database had a row. With no row, both ids come from
                    // the session built by structureSession.
                    mBusinessID = currentSession.businessId
                    mSessionId = currentSession.sessionId

                    // Published for the push engine, and updated on every coreInit.
                    IMPushEngine.holdMessageSessionId = mSessionId

                }

                override fun onSessionOptionResult(datas: MutableList<IMSession>?, errorCode: Int) {

                }

                override fun onSessionStatusUpdate(sessions: MutableList<IMSession>?) {

                }

            })

        }

    }

    /**
     * 检测参数
     */
    private fun checkCoreParams(businessParam: IMBusinessParam?, session: IMSession?): Pair<IMBusinessParam, IMSession>? {
        // Example: after coreInit, a call with businessParam set and session null pairs the given
        // parameter with the stored mSession. Before coreInit the session is null, so the result
        // is null.
        val finalBusinessParam = businessParam ?: mIMBusinessParam
        val finalSession = session ?: mSession
        if (finalBusinessParam == null || finalSession == null) {
            // Callers turn a null result into an error callback.
            return null
        }
        return Pair(finalBusinessParam, finalSession)
    }

    /**
     * 发送文本消息
     *
     * 如果不传入businessParam必须初始化coreInit，传入businessParam后后续可以不传
     */
    fun coreSendTextMessage(content: String, businessParam: IMBusinessParam? = null, session: IMSession? = null, paramsSend : Any? = null,spaceType: Int = 0,urlScenes:Int,callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -1, "params is error")
            return
        }

        // isQuick is written onto the resolved parameter. When that is the stored
        // mIMBusinessParam, handSuccessMsg later reads this value and adds the guide only when it
        // is 0.
        availableParam.first?.isQuick = spaceType

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        // Saves the stored session, not availableParam.second, before the send.
        mImSessionModule?.fillAndSaveSession(this.mSession)

        // 65536: 文本消息类型
        mImMessageModule?.sendTextMessage(content, 65536, availableParam.first, availableParam.second,paramsSend,urlScenes, object : IMSendMessageCallback {
            // The caller is told first; then handSuccessMsg may insert a guide line.
            override fun onSuccess(message: IMMessage?) {
                callback.onSuccess(message)
                message?.let {
                    handSuccessMsg(message)
                }
            }

            override fun onError(originError: String?,code: Int, msg: String?) {
                callback.onError(originError,code, msg)
            }

            // This overload first lets handleErrorMsg insert a server gray-text line, then tells
            // the caller. The plain overload above skips that step.
            override fun onError(message: IMMessage?, code: Int, msg: String?, response: IMSendMessageResponse?) {
                handleErrorMsg(response)
                callback.onError(message, code, msg, response)
            }
        })

    }

    /**
     * 发送成功消息
     *
     * 总和说明:根据条件插入小灰字
     */
    fun handSuccessMsg(message: IMMessage?) {
        // Reads the stored session, not the session of the sent message.
        val clientExtendInfo = this.mSession?.clientExtendSessionInfo
        // The count read below takes no session id, so its limit of 5 applies across sessions.
        val preference = IMPreference.getInstance(IMCommonContextInfoHelper.getContext())
        // The guide is inserted only when all of these hold: quickControl is present with
        // isSupportAdd 1, the client info is not yet marked as having the guide, the stored
        // parameter has isQuick 0, and the shown count is below 5.
        this.mSession?.extendSessionInfo?.quickControl?.let { quickControl ->
            if (quickControl.isSupportAdd == 1) {
                clientExtendInfo?.let { clientInfo ->
                    if (!clientInfo.isInsertAddCommonWordGuideMsg) {

                        val params = mIMBusinessParam
                        if (params != null && params.isQuick == 0) {//只能是non快捷回复才能添加引导小灰字

                            // Example: a count of 4 passes, the guide is inserted and the count
                            // becomes 5, so later sends stop here.
                            if (preference.getMessageListShowAddWordGuideNum() < 5) {

                                //如果当前开启图片模式,且发送消息是图片消息(196608),或者当前是发送文本消息(65536)
                                val flag = this.mSession?.extendSessionInfo?.quickControl?.isSupportImage == 1
                                        && (message?.type == 196608)
                                        || (message?.type == 65536)
                                // When true, the guide text is inserted locally, the session is
                                // marked as having it, the count grows by one and the gray-font
                                // callback receives the message.
                                if (flag) {

                                    val waitForInsertContent = IMResource.getString(R.string.im_insert_message_guide_add_common_word)
                                    val insertMessage = afterInsertMsg(waitForInsertContent)
                                    mImSessionModule?.markHasInsertAddCommonWordGuideMsg(mSessionId, true)
                                    preference.addMessageListShowAddWordGuideNum()
                                    mCommonWordSmallGrayFont?.onSmallGrayFont(insertMessage)
                                }

                            }

                        }

                    }
                }
            }

        }

    }

    /**
     *  错误消息
     */
    fun handleErrorMsg(response: IMBaseResponse?) {
        // Nothing happens for a null response or before the message module exists.
        if (response == null || mImMessageModule == null) {
            return
        }
        //发送失败
        if (response.isSuccess) {
            return
        }

        var errMsg = response.errmsg

        // Only tipsReason 2000 and 3000 are handled; any other reason is ignored.
        if (response.tipsReason() == 2000) {
            //toast

            if (!TextUtils.isEmpty(errMsg)) {
                // For 2000 only a log line is written; this code shows no toast.
                IMLog.d("需要弹出 toast")
            }

        } else if (response.tipsReason() == 3000) {
            //小灰字

            if (TextUtils.isEmpty(errMsg)) {
                return
            }

            IMLog.d("需要插入 小灰字")

            // Inserts the server's errmsg as a local gray-text line. The returned message is not
            // passed to the gray-font callback here.
            val waitForInsertContent = response.errmsg
            afterInsertMsg(waitForInsertContent)
        }


    }

    /**
     * 需要插入 小灰字 一些内容
     */
    private fun afterInsertMsg(waitForInsertContent: String?): IMMessage? {
        //主动插的消息，都使用本端用户id
        val senderUid = IMContextInfoHelper.getUid()
        // A random id serves as mid. Together with mSessionId it forms the unique id set below.
        val mid = IMIdGenerator.getInstance().randId
        val daoEntity = IMMessageDaoEntity()
        daoEntity.text_content = waitForInsertContent
        // Status, session and time are set directly on the entity. The message is only handed to
        // insertMessage; nothing here sends it over the network.
        daoEntity.status = 200
        daoEntity.session_id = mSessionId
        daoEntity.create_time = System.currentTimeMillis()
        // 393217: 小灰字消息类型
        daoEntity.type = 393217
        val message = IMMessage(daoEntity)
        message.setSenderUid(senderUid)
        message.setContent(waitForInsertContent)
        message.setUniqueId(mSessionId, mid)

        //插入消息
        mImMessageModule?.insertMessage(message)
        // Returned even when the module is null and nothing was inserted.
        return message
    }

    /**
     * 发送图片消息
     */
    fun coreSendImageMessage(medias: List<IMLocalMedia>, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        mImSessionModule?.fillAndSaveSession(this.mSession)

        // Follows the text send: the wrapper tells the caller first and may then insert the guide.
        // Its response-carrying error runs handleErrorMsg.
        mImMessageModule?.sendImageMessage(medias, availableParam.first, availableParam.second, object : IMSendMessageCallback {
            override fun onSuccess(message: IMMessage?) {
                callback.onSuccess(message)
                message?.let {
                    handSuccessMsg(message)
                }
            }

            override fun onError(originError: String?,code: Int, message: String?) {
                callback.onError(originError,code, message)
            }

            override fun onError(message: IMMessage?, code: Int, msg: String?, response: IMSendMessageResponse?) {
                handleErrorMsg(response)
                callback.onError(message, code, msg, response)
            }
        })

    }

    /**
     * 发送图片消息
     */
    fun coreSendImageMessageByWord(imageUrl: String, imageFid: String, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }


        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        // The image is downloaded only to read its width and height. The send then uses
        // availableParam, and fillAndSaveSession is not called.
        BtsImageLoader.getInstance().download(imageUrl, object : Callback {
            override fun onStart() {

            }

            override fun onSuccess(bitmap: Bitmap?) {
                val pictureWidth = bitmap?.width
                val pictureHeight = bitmap?.height
                //发送context模式，不下载图片
                if (pictureWidth != null && pictureHeight != null) {
                    // The caller's callback goes straight to the module, so no guide or server
                    // gray-text handling follows this send.
                    mImMessageModule?.sendImageMessageNoDownByCallback(imageUrl, imageFid, pictureWidth, pictureHeight, availableParam.first, availableParam.second, callback)
                }
            }

            override fun onFailed() {
                callback.onError("mage send fail", -2, "download fail")
                IMLog.d(TAG, "[sendImageMessage] image send fail")
            }
        })

    }


    /**
     * 发送语音消息
     */
    fun coreSendAudioMessage(audioPath: String?, duration: Int, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {
        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        mImSessionModule?.fillAndSaveSession(this.mSession)

        // A successful audio send is passed through without handSuccessMsg, so no guide line
        // follows a voice message.
        mImMessageModule?.sendAudioMessage(audioPath, duration, availableParam.first, availableParam.second, object : IMSendMessageCallback {
            override fun onSuccess(message: IMMessage?) {
                callback.onSuccess(message)
            }

            override fun onError(originError: String?,code: Int, message: String?) {
                callback.onError(originError, code, message)
            }

            override fun onError(message: IMMessage?, code: Int, msg: String?, response: IMSendMessageResponse?) {
                handleErrorMsg(response)
                callback.onError(message, code, msg, response)
            }

        })
    }

    /**
     * 下载音频
     */
    fun coreDownLoadAudioSource(localId:Long,mid : Int,businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: DownLoadResultCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null")
            return
        }

        // onStart is called only after both checks pass; the earlier errors arrive without it.
        callback.onStart()

        // Looks up the stored message by local id and mid within the resolved session. The result
        // comes back through onSendStatusChanged.
        mImMessageModule?.queryMessageByMsgId(localId, mid, availableParam.second.sessionId, object : IMMessageCallBackImp() {

            override fun onSendStatusChanged(message: IMMessage?, status: Int, response: IMSendMessageResponse?) {

                if (message != null) {
                    //判断消息中是否已经存在
                    if(!message.file_name.isNullOrEmpty() && message.file_name != "null"){
                        callback.onSuccess(message.file_name)
                        IMLog.d(TAG, " has local file")
                        return
                    }
                    //如果没有则下载
                    mImMessageModule?.loadAudioMessage(message, availableParam.second.sessionId, object : IMMessageCallBackImp() {

                        override fun onSendStatusChanged(message: IMMessage?, status: Int, response: IMSendMessageResponse?) {
                            // 301: 下载成功
                            if (status == 301) {
                                // Any status other than 301 is reported as a download error.
                                callback.onSuccess(message?.file_name)
                            } else {
                                callback.onError("download error")
                            }
                        }

                    })

                }else{
                    callback.onError("no Message data")
                }

            }

        })
    }

    //region session相关


    /**
     * 插入一个插件
     */
    fun coreUpdatePluginMessage(sid: Long, mid: Long, pluginIndex: Int, pluginType: Int, plugin: String, callBack: IMSendMessageCallback) {

        // IMDaoOutAbility validates the plugin index and type first. No session parameter is
        // needed for this call.
        if (!IMDaoOutAbility.checkPluginId(pluginIndex, pluginType)) {
            IMLog.d(TAG, " params is error")
            callBack.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callBack.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        //开启协程插入插件
        GlobalScope.launch(context = Dispatchers.IO) {
            // Runs on the IO dispatcher in GlobalScope, so this method returns before the insert
            // finishes. callBack is handed to insertOrReplacePlugin for the result.
            mImMessageModule?.insertOrReplacePlugin(sid, mid, plugin, callBack)
        }

    }

    /**
     * Sends a plugin message after the same checks as the other sends. The caller's callback is
     * passed straight through, so no guide or server gray-text handling follows.
     */
    fun coreSendPluginMessage(pluginType: Int, text: String?, desc: String?, msgType: Int, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        mImSessionModule?.fillAndSaveSession(this.mSession)

        mImMessageModule?.sendPluginMessage(pluginType, text, desc, msgType, availableParam.first, availableParam.second, callback)
    }

    /**
     * 关闭会话
     */
    fun coreSessionClose(sid: Long): Boolean {
        // Returns false only when coreInit has not supplied a session module. Otherwise the close
        // is requested and true is returned at once.
        val sessionModule = mImSessionModule ?: return false
        sessionModule.closeSession(sid)
        return true
    }

    /**
     * 同步会话状态
     */
    fun coreSessionStatusSync(businessParam: IMBusinessParam? = null, callBack: SessionStatusCallBack) {
        // Only the business parameter is resolved here; the stored mSession is passed on even if
        // it is null.
        val availableParam = businessParam ?: mIMBusinessParam

        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            // Returns without calling callBack when no parameter is available.
            return
        }

        mImSessionModule?.syncSessionStatus(-1, -1, availableParam, mSession, object : IMSessionCallbackAdapter() {

            override fun onSessionLoad(sessions: MutableList<IMSession>?) {
                if (sessions != null && sessions.isNotEmpty()) {
                    val session = sessions[0]
                    val sid = session.sessionId
                    //如果sid和当前sessionId一样
                    mSession?.let {
                        // A reply for another session id is ignored, and callBack is not called.
                        if (sid == it.sessionId) {

                            // On a match, the secret is cleared and the server's session replaces
                            // mSession. The database enable flag then follows sessionEnable,
                            // together with the server's input value.
                            mIMBusinessParam?.clearSecret()
                            mSession = session

                            IMLog.d(TAG,"NOTIFY_SEESIONINFO_CHANGE mSession status-->${mSession?.sessionEnable}")

                            val extendInfo = mSession?.extendSessionInfo
                            if (extendInfo != null) {
                                //如果服务端告诉这个会话是可聊的
                                if (mSession?.sessionEnable == true) {
                                    //则，更新db为可聊
                                    mImSessionModule?.updateSessionEnableStatus(mSessionId, true, extendInfo.input)
                                } else {
                                    //如果服务端告诉这个会话是不可聊的，则更新db为不可聊
                                    mImSessionModule?.updateSessionEnableStatus(mSessionId, false, extendInfo.input)
                                }
                            }
                            // Called even when extendSessionInfo is null and the database was not
                            // updated.
                            callBack.onSessionLoadSuccess(session)
                        }
                    }
                }
            }

            override fun onSessionOptionResult(sessions: MutableList<IMSession>?, errorCode: Int) {
                // -1 and unknown codes only report the error. 111 also marks the session disabled
                // in the database and in memory before reporting.
                when (errorCode) {
                    -1 -> {
                        //网络异常

                        IMLog.d(TAG, "-1 网络异常情况")
                        callBack.onSessionLoadError(errorCode)
                    }

                    111 -> {

                        mIMBusinessParam?.clearSecret()

                        //会话不可聊，更新db为不可聊
                        mImSessionModule?.updateSessionEnableStatus(mSessionId, false, 0)

                        mSession?.let {
                            // The in-memory session changes as well, so later reads of mSession
                            // see it disabled without another sync.
                            it.sessionEnable = false
                            it.extendSessionInfo?.let { extendInfo ->
                                extendInfo.openActionIds = null
                            }
                        }

                        IMLog.d(TAG, "111 会话不可聊时情况")
                        callBack.onSessionLoadError(errorCode)

                    }
                    else -> {
                        //其他失败的情况
                        IMLog.d(TAG, " 其他失败的情况 $errorCode")
                        callBack.onSessionLoadError(errorCode)
                    }
                }

            }

        })

    }

    //endregion

    //region 消息相关

    fun coreDestroy(){
        // Unregisters by the current mSessionId, so it has to run before a coreInit for another
        // session changes that id. The command listener and the gray-font callback stay in place.
        mImMessageModule?.unregisterMessageCallback(mSessionId)
        mCMDMessageReceive = null
        mMessageReceive = null
    }

    /**
     * 重新发送消息
     */
    fun coreResendMessage(localId: Long, mid: Int, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        // Unlike the text and image sends, the response-carrying error goes straight to the caller
        // without handleErrorMsg. A success may still insert the guide.
        mImMessageModule?.resendMessageByMsgIds(localId, mid, availableParam.first, availableParam.second, object : IMSendMessageCallback {

            override fun onError(originError: String?,code: Int, message: String?) {
                callback.onError(originError, code, message)
            }

            override fun onSuccess(message: IMMessage?) {
                callback.onSuccess(message)
                message?.let {
                    handSuccessMsg(message)
                }
            }

            override fun onError(message: IMMessage?, code: Int, msg: String?, response: IMSendMessageResponse?) {
                callback.onError(message, code, msg, response)
            }
        })

    }

    /**
     * 历史消息列表
     */
    fun coreLoadHistoryList(sessionId: Long? = 0, pageSize: Int = 20, callback: IMMessagesLoadCallback) {

        // Only an explicit null falls back to the stored id; the default of 0 fails the check
        // below.
        var mSessionId = sessionId ?: this.mSessionId

        if (mSessionId == 0L) {
            IMLog.d(TAG, " params check sessionId error")
            callback.onHistoryMessageLoadError("params check sessionId error")
            return
        }

        if (mImMessageModule == null) {
            callback.onHistoryMessageLoadError("ImMessageModule is null")
            return
        }

        // The 0, the two false flags and the trailing -1 values are passed on unchanged. The
        // wrapper forwards only the load result and its error.
        mImMessageModule?.loadHistoryMessage(mSessionId, 0, pageSize, false, false, object : IMMessageCallBackImp() {

            override fun onHistoryMessageLoad(beans: MutableList<IMMessage>?, hasMore: Boolean) {
                callback.onHistoryMessageLoad(beans, hasMore)
            }

            override fun onHistoryMessageLoadError(errorMsg: String?) {
                callback.onHistoryMessageLoadError(errorMsg)
            }
        }, -1, -1)
    }


    /**
     * 历史消息列表(根据mid返回)
     */
    fun coreLoadHistoryListByMid(mid: Long, pageSize: Int = 20, sessionId: Long? = 0, callback: IMMessagesLoadCallback) {

        // Same session rule as coreLoadHistoryList: 0 is rejected and null falls back to the
        // stored id.
        val mSessionId = sessionId ?: this.mSessionId

        if (mSessionId == 0L) {
            IMLog.d(TAG, " params check sessionId error")
            callback.onHistoryMessageLoadError("params check sessionId error")
            return
        }

        if (mImMessageModule == null) {
            callback.onHistoryMessageLoadError("ImMessageModule is null")
            return
        }

        // Searches downward from mid for up to pageSize messages.
        mImMessageModule?.loadHistoryMessageByMid(mSessionId, mid, pageSize, IMPluginDBSearchCallBack.SEARCHMODE.SEARCH_DOWN, object : IMMessageCallBackImp() {

            override fun onHistoryMessageLoad(beans: MutableList<IMMessage>?, hasMore: Boolean) {
                callback.onHistoryMessageLoad(beans, hasMore)
            }

            override fun onHistoryMessageLoadError(errorMsg: String?) {
                callback.onHistoryMessageLoadError(errorMsg)
            }
        })
    }

    /**
     * 历史消息列表(根据唯一id返回)
     */
    fun coreLoadHistoryListByUniqueMsgId(uniqueId: Long, pageSize: Int = 20, sessionId: Long? = 0, callback: IMMessagesLoadCallback) {

        val mSessionId = sessionId ?: this.mSessionId

        if (mSessionId == 0L) {
            IMLog.d(TAG, " params is error by sessionId error")
            callback.onHistoryMessageLoadError("params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onHistoryMessageLoadError("ImMessageModule is null")
            return
        }

        // Works like the mid variant but is anchored on the unique message id.
        mImMessageModule?.loadHistoryMessageByUniqueMsgId(mSessionId, uniqueId, pageSize, IMPluginDBSearchCallBack.SEARCHMODE.SEARCH_DOWN, object : IMMessageCallBackImp() {

            override fun onHistoryMessageLoad(beans: MutableList<IMMessage>?, hasMore: Boolean) {
                callback.onHistoryMessageLoad(beans, hasMore)
            }

            override fun onHistoryMessageLoadError(errorMsg: String?) {
                callback.onHistoryMessageLoadError(errorMsg)
            }
        })
    }


    /**
     * 更新消息状态为已读
     */
    fun coreAckUpdateReadStatus(sid: Long, mids: List<Long>, callback: IMNetCallback<IMBaseResponseImpl>) {
        // Has no checks: before coreInit it does nothing, and callback is never called.
        mImMessageModule?.pushMessageReadStatus(sid, mids, callback)
    }

    /**
     * 拉消息
     */
    fun corePullMessage() {
        // Uses mBusinessID from the local session load, so before that load it passes -1.
        mImMessageModule?.pullSingleMessage(mBusinessID,0,2)
    }

    /**
     * 清理会话中的消息数量
     */
    fun coreClearUnreadCount(sid: Long) {

        // Example: sid 0 or -5 clears the stored session's count, while sid 42 clears session 42.
        if(sid>0){
            mImSessionModule?.clearUnreadCount(sid)
        }else{
            mImSessionModule?.clearUnreadCount(mSessionId)
        }

    }

    /**
     * 删除消息
     */
    fun coreDeleteMessage(localId: Long, mid: Int, businessParam: IMBusinessParam? = null, session: IMSession? = null, callback: IMSendMessageCallback) {

        val availableParam = checkCoreParams(businessParam, session)
        if (availableParam == null) {
            IMLog.d(TAG, " params is error")
            callback.onError("params is error", -2, "params is error")
            return
        }

        if (mImMessageModule == null) {
            callback.onError("ImMessageModule is null", -2, "ImMessageModule is null")
            return
        }

        mImMessageModule?.deleteMessageByMsgIds(localId, mid, availableParam.first, availableParam.second, object : IMMessageCallBackImp() {

            override fun onSendStatusChanged(message: IMMessage?, status: Int, response: IMSendMessageResponse?) {
                //彻底移除消息(401)
                if (status == 401) {
                    // Any status other than 401 calls both error overloads of callback.
                    callback.onSuccess(message)
                } else {
                    callback.onError(message, -1, "coreDeleteMessage delete is error", null)
                    callback.onError("coreDeleteMessage delete is error", -1, "coreDeleteMessage delete is error")
                }
            }

        })
    }


    /**
     * 接收消息
     */
    override fun onReceive(beans: List<IMMessage>?) {
        // Forwards to the receiver with the stored session id before any filtering.
        IMLog.i(TAG, "onReceive,size is ${beans!!.size}")
        mMessageReceive?.onReceive(this.mSessionId, beans)
        //检测是否需要更新已读状态
        if (mSession?.supportMsgReadStatus == true) {
            val uid = IMContextInfoHelper.getUid()
            //拿到未读消息，mid
            val mids = ArrayList<Long>()

            //过滤要更新的本地已读未读状态
            beans.forEach {
                //状态是未读，且当前消息是自己发的，那么就需要拉取一下最新的状态
                if (!it.isRead && it.senderUid == uid) {
                    // Only the user's own unread messages are collected; received ones are
                    // skipped.
                    mids.add(it.mid)
                }

            }

            IMLog.i(TAG, "request msgs read status,size is ${mids.size}")

            // Requested even when no mid was collected.
            mImMessageModule?.getMessageReadStatus(mSessionId, mids)

        }
    }

    /**
     * Reports the stored session id, which is 0 until the local session load sets it.
     */
    override fun getSid(): Long {
        return mSessionId
    }


    /**
     * 监听消息
     */
    interface SessionMessageReceive {
        /**
         * sid is the stored session id at the moment of delivery.
         */
        fun onReceive(sid: Long, beans: List<IMMessage>?)
    }

    interface CMDMessageListener {
        /**
         * The third argument carries the time value from the command listener.
         */
        fun onCMDReceive(eventId: String, cont: String, sid: Long)
    }


    interface CommonWordSmallGrayFont {
        /**
         * Called once for each guide message inserted after a successful send.
         */
        fun onSmallGrayFont(message: IMMessage?)
    }

    /**
     * 会话状态回调
     */
    interface SessionStatusCallBack {

        fun onSessionLoadError(errorCode: Int)

        fun onSessionLoadSuccess(session: IMSession)

        fun onSessionOptionResult() {}
    }


    /**
     * 音频下载回调
     */
    interface DownLoadResultCallback {

        fun onStart()

        fun onSuccess(path: String?)

        fun onError(msg: String)
    }

    //region usful
    fun getUsefulExpression(businessParam: IMBusinessParam?, config: IMBusinessConfig?, callback: CommonWordCallback) {

        // Builds the list synchronously, with custom words first and configured quick replies
        // after them, and calls onSuccess before returning.
        val mCurrentBusinessParam = businessParam ?: mIMBusinessParam

        if (mCurrentBusinessParam == null) {
            callback.onError(-2, "getUsefulExpression IMBusinessParam is null")
            return
        }

        //先获取到自定义常用语（我自己的）
        val usefulList = ArrayList<IMCommonWord>()
        val customUsefulList = IMManager.getInstance().getCustomUsefulExpression()
        //如果当前自定义快捷短语有打开
        customUsefulList?.also {
            // A null custom list is only logged, so the result then holds the quick replies alone.
            usefulList.addAll(it)
        } ?: IMLog.d("no custom words")

        //添加快捷回复，配置的
        val addQuickList = ArrayList<String>()
        // 有配置时按场景key筛选快捷回复
        val addQuickStringList = if (config != null) config.getQuickMessages(mCurrentBusinessParam.sceneKey,mCurrentBusinessParam.businessId) else IMContextInfoHelper.getQuickReplyList(mCurrentBusinessParam.businessId)
        // With a config, the quick replies are chosen by sceneKey and businessId; without one, by
        // businessId alone.
        addQuickList.addAll(addQuickStringList)
        //添加到集合中，2为只读常用语
        addQuickList.indices.forEach{usefulList.add(IMCommonWord(addQuickList[it], 2))}

        callback.onSuccess(usefulList)
    }

    /**
     * callback
     */
    interface CommonWordCallback {

        /**
         * Receives custom phrases followed by the quick replies, each marked with 2.
         */
        fun onSuccess(usefulList: List<IMCommonWord>?)

        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * 新增或编辑常用语
     */

    fun updateUsefulExpression(businessParam: IMBusinessParam?, config: IMBusinessConfig?, id: Int, ce_id: String, content: String, pic_fid: String, pic_url: String, callback: CommonWordCallback) {

        val mCurrentBusinessParam = businessParam ?: mIMBusinessParam

        if (mCurrentBusinessParam == null) {
            callback.onError(-2, "getUsefulExpression IMBusinessParam is null")
            return
        }

        // Needs the message module from coreInit as well as a user model; if either is missing, an
        // error is returned.
        if (mImMessageModule == null) {
            callback.onError(-2, "mIMUserModule is null")
            return
        }

        val userModel = IMManager.getInstance().getUserModel()
        if (userModel != null) {
            // 2: 编辑，1: 新增
            val userMode = if (id == 2) 2 else 1
            val currentCeId = if (id == 2) ce_id else ""
            val currentPid = if (pic_fid.length > 0) pic_fid else ""
            // Example: with pic_url empty and pic_fid "f1", "f1" is sent as the picture. With both
            // empty, an empty string is sent.
            val currentPictureUrl = if (pic_url.length > 0) pic_url else currentPid
            // The fourth argument is fixed at 0. The result arrives later through onResponse.
            userModel.executeUsfulExpression(currentCeId, mCurrentBusinessParam.businessId, userMode, 0, content, currentPictureUrl, object : IMUsefulExpressionCallback {
                override fun onResponse(code: Int, errorMsg: String?) {
                    // On code 0 the list is rebuilt from the refreshed custom phrases plus the
                    // quick replies, as in getUsefulExpression. Any other code maps to -3 with the
                    // server's message.
                    if (code == 0) {
                        val usefulList: ArrayList<IMCommonWord> = ArrayList()
                        val customList = IMManager.getInstance().getCustomUsefulExpression()
                        usefulList.addAll(customList)

                        //添加快捷回复
                        val addQuickList = ArrayList<String>()

                        // 有配置时按场景key筛选快捷回复
                        val addQuickStringList = if (config != null) config.getQuickMessages(mCurrentBusinessParam.sceneKey,mCurrentBusinessParam.businessId) else IMContextInfoHelper.getQuickReplyList(mCurrentBusinessParam.businessId)
                        addQuickList.addAll(addQuickStringList)

                        addQuickList.indices.forEach {
                            usefulList.add(IMCommonWord(addQuickList[it], 2))
                        }

                        callback.onSuccess(usefulList)
                    } else {
                        callback.onError(-3, errorMsg)
                    }
                }
            })
        } else {
            callback.onError(-3, "userModule is null")
            IMLog.e(TAG, "updateUsefulExpression failed while userModule is null !")
        }
    }

    /**
     * Asks the user model to sync phrases for serverId in mode 3. It returns only the custom
     * phrases, without quick replies, or -3 when the user model is missing or the call fails.
     */
    fun syncUsefulExpression(serverId: Int, callback: CommonWordCallback) {
        val userModel = IMManager.getInstance().getUserModel()
        if (userModel != null) {
            userModel.executeUsfulExpression(null, serverId, 3, 0, null, null, object : IMUsefulExpressionCallback {
                override fun onResponse(code: Int, errorMsg: String?) {
                    if (code == 0) {
                        val usefulList = IMManager.getInstance().getCustomUsefulExpression()
                        callback.onSuccess(usefulList)
                    } else {
                        callback.onError(-3, errorMsg)
                    }
                }
            })
        } else {
            callback.onError(-3, "syncUsefulExpression failed while userModule is null ")
            IMLog.e(TAG, "syncUsefulExpression failed while userModule is null !")
        }
    }
    //endregion


}
