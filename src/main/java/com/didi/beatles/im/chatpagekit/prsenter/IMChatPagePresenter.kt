/*
 * Drives one chat page: it holds the current session and its business parameters, sends every kind
 * of outgoing message through the message module, and turns module callbacks and EventBus events
 * into calls on the attached chat view. The start-up order matters. onViewCreate loads the session
 * from local storage, and its callback calls onViewCreateLoadDataAfter, which registers on
 * EventBus and marks local data as loaded. The resume-time work in loadAllViewAndData runs only
 * once both the load and onViewResume have happened, in either order. onViewPause undoes the
 * resume-time registrations and polling. onViewDestroy reports the collected analytics sets and
 * unregisters everything else.
 */
package com.didi.beatles.im.chatpagekit.prsenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.collection.LongSparseArray

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.access.action.IMActionFactory
import com.didi.beatles.im.access.action.IMActionItem
import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback
import com.didi.beatles.im.access.core.IMPushEngine
import com.didi.beatles.im.access.style.IMStyleManager
import com.didi.beatles.im.access.utils.IMBusinessConfig
import com.didi.beatles.im.api.entity.IMBaseResponse
import com.didi.beatles.im.api.entity.IMComplainTypeResponse
import com.didi.beatles.im.api.entity.IMLocationEntity
import com.didi.beatles.im.api.entity.IMMessageDownExtend
import com.didi.beatles.im.api.entity.IMOrderStatusChangeBody
import com.didi.beatles.im.api.entity.IMSendMessageResponse
import com.didi.beatles.im.api.entity.IMSessionExtendInfo
import com.didi.beatles.im.basemvp.IIMPresenter
import com.didi.beatles.im.chatpagekit.view.IMBaseChatPageView
import com.didi.beatles.im.common.IMPollingService
import com.didi.beatles.im.data.IMInnerData
import com.didi.beatles.im.db.entity.IMMessageDaoEntity
import com.didi.beatles.im.debug.IMMethodTracker
import com.didi.beatles.im.event.IMBackgroundSendMessage
import com.didi.beatles.im.event.IMChatPageActivityVoiceEvent
import com.didi.beatles.im.event.IMChatPageSmoothScrollEvent
import com.didi.beatles.im.event.IMCustomWordRefreshEvent
import com.didi.beatles.im.event.IMInnerSchemeEvent
import com.didi.beatles.im.event.IMMessageColloectionUpdateEvent
import com.didi.beatles.im.event.IMMessageDetailFinishEvent
import com.didi.beatles.im.event.IMMessageEmptyEvent
import com.didi.beatles.im.event.IMMessageHandleExpiredPicEvent
import com.didi.beatles.im.event.IMMessageHandleSensitiveReceiverEvent
import com.didi.beatles.im.event.IMMessageHandleSensitiveSenderEvent
import com.didi.beatles.im.event.IMMessageSysCardShowEvent
import com.didi.beatles.im.event.IMMessageUnlockRecyclerViewEvent
import com.didi.beatles.im.event.IMMessageUpdateReadStatusEvent
import com.didi.beatles.im.event.IMSendAddressEvent
import com.didi.beatles.im.event.IMSessionInfoUpdateErrorEvent
import com.didi.beatles.im.event.IMSessionInfoUpdateEvent
import com.didi.beatles.im.event.IMShowCustomWordDialogEvent
import com.didi.beatles.im.event.IMSkipToMainActivityEvent
import com.didi.beatles.im.event.IMViewImageEvent
import com.didi.beatles.im.event.IMViewStreetImageEvent
import com.didi.beatles.im.manager.IMActionTipManager
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.manager.IMMessageReadStatusManager
import com.didi.beatles.im.module.IIMGlobalModule
import com.didi.beatles.im.module.IIMMessageModule
import com.didi.beatles.im.module.IIMSessionModule
import com.didi.beatles.im.module.IMMessageCallBackImp
import com.didi.beatles.im.module.IMMessageCallback
import com.didi.beatles.im.module.IMPreSendCallback
import com.didi.beatles.im.module.IMSessionCallback
import com.didi.beatles.im.module.IMSessionCallbackAdapter
import com.didi.beatles.im.module.entity.IMAddress
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.module.entity.IMSession
import com.didi.beatles.im.net.IMNetCallback
import com.didi.beatles.im.omega.IMMsgOmega
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.omega.OmegaUtil
import com.didi.beatles.im.picture.IMPictureSelector
import com.didi.beatles.im.plugin.IMHostProxy
import com.didi.beatles.im.plugin.IMPluginSendListener
import com.didi.beatles.im.pref.IMPreference
import com.didi.beatles.im.protocol.model.IMBottomGuideConfig
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.I
import com.didi.beatles.im.utils.IMIdGenerator
import com.didi.beatles.im.utils.IMJsonUtil
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.utils.IMPollingUtils
import com.didi.beatles.im.utils.IMStreetUtils
import com.didi.beatles.im.utils.IMTextUtil
import com.didi.beatles.im.utils.IMToastHelper
import com.didi.beatles.im.utils.UiThreadHandler
import com.didi.beatles.im.utils.imageloader.BtsImageLoader
import com.didi.beatles.im.views.bottombar.IMConversationBottomBar
import com.didi.beatles.im.views.dialog.IMDialog

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for one chat page, built from the business parameters that identify the session. It
 * also serves as the plugin send listener, registered with IMHostProxy once local data is loaded
 * and unregistered in onViewDestroy.
 */
class IMChatPagePresenter(var mIMBusinessParam: IMBusinessParam) : IIMPresenter<IMBaseChatPageView>(), IMPluginSendListener {
    /**
     * Created lazily in loadAllViewAndData and set back to null on pause and destroy, so each
     * resume registers a fresh callback bound to the current view.
     */
    private var imMessageCallback: IMMessageCallback? = null
    /**
     * Created in onViewCreate and again, if null, in loadAllViewAndData. onViewPause and
     * onViewDestroy set it to null.
     */
    private var imSessionCallback: IMSessionCallback? = null

    /**
     * 业务参数
     */
    @JvmField
    protected var mIMBusinessConfig: IMBusinessConfig? = null
    /**
     * Tracks the lifecycle and session methods that call mTracker.track().
     */
    private val mTracker = IMMethodTracker.newInstance("IMS")
    /**
     * Becomes true on the first onViewResume, so a session load that finishes later still triggers
     * loadAllViewAndData. Nothing in this class sets it back to false.
     */
    private var isOnResume = false

    /**
     * Starts at 0. It gets its real value only when updateIMSessionByLocal's local load returns,
     * so filters that compare message sids against it match nothing before then.
     */
    @JvmField
    protected var mSessionId // 会话id
            : Long = 0

    /**
     * -1 until the local session load assigns the session's businessId. The emoji request, Omega
     * init and business config lookup all read it after that point.
     */
    @JvmField
    protected var mBusinessID = -1

    /**本地会话数据是否已加载完成*/
    private val mLoadLocalDataSuccess = AtomicBoolean(false)

    /**
     * 展示过的系统卡片消息，页面销毁时上报
     */
    private val mSysShowMessage = LongSparseArray<IMMessage>(1)

    /**
     * 发送状态变化的消息，页面销毁时上报
     */
    var omegaUpSet: TreeSet<IMMessage>? =
        TreeSet(Comparator<IMMessage> { o1, o2 -> compareValues(o1.msgUniqueId, o2.msgUniqueId) })
        /**
         * Callers outside can only read the set; only onViewDestroy replaces it with null. Because
         * the comparator uses msgUniqueId, a message whose send status changes several times is
         * kept once.
         */
        private set
    /**
     * The modules and the session are assigned in the init block at the end of the class. mSession
     * is replaced later by the locally loaded session and by session updates.
     */
    private var mImSessionModule: IIMSessionModule?
    @JvmField
    protected var mImMessageModule: IIMMessageModule?
    private var mGlobalModule: IIMGlobalModule?
    protected var mSession: IMSession?

    private fun afterInsertMsg(content: String) {
        // Builds a local-only message for the current session (status 200, type 393217), stamped
        // with the current time and a random id. The list shows it first, then it is inserted
        // through the message module. It is used for the common-word guide and for type-3000 error
        // tips.
        val uid = IMContextInfoHelper.getUid()
        val romdId = IMIdGenerator.getInstance().randId
        var messageEntity: IMMessageDaoEntity? = IMMessageDaoEntity()
        messageEntity!!.text_content = content
        messageEntity.status = 200
        messageEntity.session_id = mSessionId
        messageEntity.create_time = System.currentTimeMillis()
        messageEntity.type = 393217
        messageEntity.let {
            val message: IMMessage? = IMMessage(it)
            message!!.senderUid = uid
            message.content = content
            message.setUniqueId(mSessionId, romdId)

            mView?.apply {
                refreshList(message)
            }
            mImMessageModule?.apply {
                insertMessage(message)
            }
        }
    }

    /**
     * Copies the picked address into the entity that sendLocationMessage expects. When the address
     * text is empty, the display name is used in its place.
     */
    private fun buildFromAddress(address: IMAddress): IMLocationEntity {
        val entity = IMLocationEntity()
        entity.displayname = address.displayname
        entity.cityId = address.cityId
        entity.cityName = address.cityName
        entity.lat = address.lat
        entity.lng = address.lng
        entity.address = address.address
        entity.country_iso_code = address.isoCode
        if (IMTextUtil.isEmpty(entity.address)) {
            entity.address = address.displayname
        }
        return entity
    }

    /**
     * After a successful send, may insert a one-off guide message about adding common words. All
     * of these must hold: quickControl.isSupportAdd is 1, the session has not yet inserted the
     * guide, isQuick is 0, and the stored show count is below MAX_SHOW_ADD_WORD_GUIDE_NUM.
     * Example: with the count at 4, a type 65536 send inserts the guide, marks the session and
     * raises the count to 5, so no later session shows it again.
     */
    private fun handSuccessMsg(sendMessageResponse: IMSendMessageResponse?, message: IMMessage?) {
        if (null == sendMessageResponse || !sendMessageResponse.isSuccess()) {
            return
        }
        val clientExtendSessionInfo = if (mSession != null) mSession!!.clientExtendSessionInfo else null
        val preference = IMPreference.getInstance(mView?.host)
        if (mSession?.extendSessionInfo != null) {
            val quickControl = mSession?.extendSessionInfo?.quickControl
            if (quickControl != null && quickControl.isSupportAdd == 1) { // 会话是否支持快捷添加 ，若不支持 则不显示该引导
                // 未插入过添加常用语引导消息且非快捷发送时才插入
                if (clientExtendSessionInfo != null && !clientExtendSessionInfo.isInsertAddCommonWordGuideMsg && mIMBusinessParam.getIsQuick() == 0) {
                    // The count is kept in IMPreference rather than on the session, so the cap of
                    // 5 applies across sessions.
                    if (preference.messageListShowAddWordGuideNum < MAX_SHOW_ADD_WORD_GUIDE_NUM) {
                        var insertGuide = false
                        // A type 196608 message qualifies only when the session allows images. A
                        // type 65536 message qualifies either way.
                        if (mSession?.extendSessionInfo?.quickControl?.isSupportImage == 1) { // 可以发送图片 发送图片可以快捷添加
                            if (message != null && 196608 == message.type) {
                                insertGuide = true
                            }
                        }
                        // 发送文字消息同样插入引导
                        if (!insertGuide) {
                            if (message != null && 65536 == message.type) {
                                insertGuide = true
                            }
                        }
                        if (insertGuide) {
                            val content = IMResource.getString(R.string.im_insert_message_guide_add_common_word)
                            afterInsertMsg(content)
                            // 标记已插入引导消息
                            mImSessionModule?.markHasInsertAddCommonWordGuideMsg(mSessionId, true)
                            preference.addMessageListShowAddWordGuideNum()
                        }
                    }
                }
            }
        }
    }


    /**
     * Acts only on failed responses. Tips reason 2000 with a non-empty errmsg shows a warning
     * toast. Reason 3000 with a non-empty errmsg inserts that text as a local message through
     * afterInsertMsg. Any other reason does nothing.
     */
    private fun handleErrorMsg(response: IMBaseResponse?) {
        if (null == response || mImMessageModule == null) {
            return
        }
        if (response.isSuccess()) {
            return
        }
        val content = response.errmsg
        if (response.tipsReason() == 2000) {
            if (!TextUtils.isEmpty(content)) {
                // 2000弹一个toast
                if (mView != null) {
                    mView?.showTips(R.drawable.im_toast_warm, content)
                }
            }
        } else if (response.tipsReason() == 3000) {
            if (TextUtils.isEmpty(content)) { // 插入消息不能为空
                return
            }
            afterInsertMsg(response.errmsg)
        }
    }

    /**
     * Handles the "/send_msg" inner scheme. The payload must be an
     * IMOrderStatusChangeBody.ExtendInfo with a positive msgType and non-null msgData.
     */
    private fun handleSendMsgScheme(data: Any) {
        if (data !is IMOrderStatusChangeBody.ExtendInfo) {
            return
        }
        val extendInfo = data
        IMLog.d(TAG, "[handleSendMsgScheme] " + extendInfo.msgType + " | " + extendInfo.msgData)
        if (extendInfo.msgType > 0 && extendInfo.msgData != null) {
            var message: String? = null
            // Type 65536 sends msgData.content as text, and 458752 sends all of msgData as JSON.
            // Any other type leaves message null, so nothing is sent.
            when (extendInfo.msgType) {
                65536 -> message = extendInfo.msgData!!.content
                458752 -> message = IMJsonUtil.jsonFromObject(extendInfo.msgData)
                else -> {}
            }
            if (message != null) {
                // wordType -1 makes sendTextMessage store isQuick as 0.
                sendTextMessage(message, extendInfo.msgType, -1, null)
            }
        }
    }

    /**
     * Fetches the emoji URL prefix once for the process. It is skipped when the business config is
     * missing or hides emojis, and when IMInnerData already holds a prefix. The request passes the
     * session's qk_key, or an empty string when extend info is absent. The prefix is saved only if
     * the response data is non-null.
     */
    private fun initEmojiUrlHost() {
        if (mIMBusinessConfig?.isShowEmoji != true || IMInnerData.getInstance().emojiPrefix != null) {
            return
        }
        mIMBusinessConfig?.apply {
            getIMEmojiList(
                if (mSession?.extendSessionInfo != null) {
                    mSession?.extendSessionInfo?.qk_key
                } else {
                    ""
                },
                mBusinessID
            ) { data, _ ->
                if (data != null) {
                    IMInnerData.getInstance().emojiPrefix = data.prefixUrl
                }
            }
        }
    }

    /**
     * Initialises Omega with this user's id and mBusinessID, so it must run after the local
     * session load has set mBusinessID.
     */
    private fun initOmega() {
        // 清除 selfId 中的第48位标记位
        val selfUid = IMSession.getSelfId(mSession?.userIds)
        // 0x1000000000000L is 1 shl 48, so its inverse keeps every bit except bit 48. Example: (1
        // shl 48) + 123 becomes 123, and an id without that bit passes through unchanged.
        val omegaInitId = selfUid and 0x1000000000000L.inv()
        IMMsgOmega.getInstance().init(omegaInitId, mBusinessID)
    }

    /**
     * Resume-time setup. It registers the message callback for mSessionId, pulls a single message,
     * syncs session status through the session callback, starts the polling service with interval
     * argument 60, resumes the view and reports a show event. It returns at once until
     * onViewCreateLoadDataAfter has flagged local data as loaded.
     */
    private fun loadAllViewAndData() {
        if (!mLoadLocalDataSuccess.get()) {
            IMLog.d(TAG, "onResume return")
            return
        }
        if (imMessageCallback == null) {
            // Both callbacks hold only a weak reference to the current view. They are inner
            // classes, so they also reach the presenter's current mSession and mSessionId.
            imMessageCallback = IMStaticMessageCallBack(mView)
        }
        mImMessageModule?.apply {
            registerMessageCallback(imMessageCallback, mSessionId)
            pullSingleMessage(mBusinessID, 0, 2)
        }
        if (imSessionCallback == null) {
            imSessionCallback = IMStaticSessionModuleListener(mView)
        }
        if (mImSessionModule != null) {
            IMLog.d(IMConversationBottomBar::class.java.simpleName, "get mSession status $mIMBusinessParam")
            mImSessionModule?.syncSessionStatus(-1, -1, mIMBusinessParam, mSession, imSessionCallback)
        }
        IMPollingUtils.startPollingService(
            IMContextInfoHelper.getContext(),
            60,
            IMPollingService::class.java,
            "im.service.IMPollingService"
        )
        mView?.onViewResume()
        // The event is reported through the host's event callback when one is set, and through
        // IMTraceUtil otherwise. Never both. The "duration" field is filled with the current time
        // in milliseconds.
        var eventCallback = IMContextInfoHelper.useEventCallback()
        val map = mapOf(
            "product" to mSession?.businessId,
            "uid" to mSession?.peerUid,
            "duration" to System.currentTimeMillis(),
            "ret" to 0
        )
        if (eventCallback != null){
            eventCallback.analysisWithEventCallback("tech_pub_ddim_chat_item_content_sw",map)
        }else{
            IMTraceUtil.addBusinessEvent("tech_pub_ddim_chat_item_content_sw").add(map).report()
        }


    }

    /**
     * Runs from the local-session callback once mSessionId, mBusinessID and the config are set. It
     * does nothing if the host is already destroyed. Otherwise it registers the plugin listener
     * and EventBus, loads emoji and global config, and hands the offline counts to the view.
     */
    fun onViewCreateLoadDataAfter(offlineUnreadCount: Int?, offlineStartMsgId: Int?) {
        if (mView != null && mView!!.hostIsDestroyed()) {
            IMLog.d(TAG, "onViewCreateLoadDataAfter activity has Destroyed")
            return
        }

        //plugin注册
        IMHostProxy.getInstance().registerPluginSendListener(this)

        // 加载表情包数据
        initEmojiUrlHost()

        //Omega相关
        initOmega()
        // 加载全局配置
        mGlobalModule?.apply {
            loadGlobalConfig(false)
        }

        //注册EventBus事件
        EventBus.getDefault().register(this)

        mView?.onViewCreateLoadDataAfter(offlineUnreadCount, offlineStartMsgId)
        // Setting the flag only after EventBus registration and view setup means a resume that
        // arrives meanwhile still returns early. If the resume already happened, the load runs
        // right here instead.
        mLoadLocalDataSuccess.compareAndSet(false, true)
        if (isOnResume) {
            IMLog.d(TAG, "onViewCreateLoadDataAfter after onResume")
            loadAllViewAndData()
        }
    }

    /**
     * Asks the message module to check expired pictures for this session. That happens only when
     * extend info's input is 0 and IMStreetUtils finds a street image in the session. Without a
     * session, extend info or message module it does nothing.
     */
    private fun refreshExpiredStreetImage() {
        if (mSession == null || mSession!!.extendSessionInfo == null || null == mImMessageModule) {
            return
        }
        if (mSession?.extendSessionInfo?.input == 0) { // 会话可输入时才触发过期图片校验
            if (IMStreetUtils.containsStreetImage(mSession)) { //触发过期校验
                mImMessageModule?.handleExpiredPicture(mSessionId)
            }
        }
    }

    /**
     * Reports the cloud ids of the sent messages, joined with "#" in msgUniqueId order. Example:
     * three messages with cloud ids a, b, c give "a#b#c". A null or empty set reports nothing.
     */
    private fun reportChat(that: Set<IMMessage>?) {
        if (that.isNullOrEmpty()){
            return
        }
        val messageIds = StringBuilder()
        val iterator = that.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val message = iterator.next()
            messageIds.append(message.cloudUniqueMsgId)
            if (index != that.size - 1) {
                messageIds.append("#")
            }
            IMLog.d(
                TAG, "[reportChat] uniq_msg_id = " + message.cloudUniqueMsgId + ",msg_id = "
                        + message.msgUniqueId
            )
            index++
        }

        IMTraceUtil.addBusinessEvent("pub_ddim_chat_item_content_sw")
            .add("product_id", mSession?.businessId)
            .add("peer_uid", mSession?.peerUid).add(
                "uniq_msg_id_list",
                messageIds.toString()
            ).report()
    }

    /**
     * 正常聊天页面和详情页面上报的埋点不同
     *
     * @param messageSet
     */
    private fun reportHelperChat(messageSet: List<IMMessage>?) {
        // Used for history loads in type-4 sessions. This List overload is chosen when
        // onHistoryMessageLoad passes its list. It takes the activity_id of at most the first five
        // messages, so seven messages give five ids. Those ids are tracked once as a JSON array
        // through IMMsgOmega and once "#"-joined through IMTraceUtil.
        if (messageSet.isNullOrEmpty()){
            return
        }
        val ver: MutableMap<String, Any?> = HashMap()
        ver["msg_id"] = mSession?.peerUid
        val size = messageSet.size
        var count = 0
        val activityIds = ArrayList<Long>()
        while (count < size && count < 5) {
            val message = messageSet[count]
            val extendInfo: IMMessageDownExtend = message.messageExtendInfo
            activityIds.add(extendInfo.activity_id)
            count++
        }
        ver["sids"] = mSession?.sessionId
        ver["activity_id"] = IMJsonUtil.jsonFromObject(activityIds)
        IMMsgOmega.getInstance().track("ddim_detail_all_note_sw", ver)
        val activityIdsString = StringBuilder()
        for (i in activityIds.indices) {
            activityIdsString.append(activityIds[i])
            if (i != activityIds.size - 1) {
                activityIdsString.append("#")
            }
        }
        IMTraceUtil.addBusinessEvent("ddim_service_item_content_sw")
            .add("product_id", mSession?.businessId)
            .add("no_appid", mSession?.peerUid)
            .add("send_uid", mSession?.peerUid)
            .add("activity_id", activityIdsString.toString())
            .add("msg_serv_id", mSession?.sessionId)
            .report()
    }

    /**
     * Sends text that the message module does not store locally. The module's callback is
     * forwarded straight to the caller's callback, and no list item is added here. wordType 2
     * stores isQuick 1 and anything else stores 0. businessParam is the same object as
     * mIMBusinessParam, so the flag persists for later sends.
     */
    private fun sendTextMessageNotInsertDb(
        message: String, type: Int, wordType: Int,
        messageExtra: Long, extra: Any?, callback: IMAccessSendMessageCallback
    ) {
        if (null == mImMessageModule) {
            return
        }
        trackSendMsgOmega()
        val businessParam = mIMBusinessParam
        // wordType 为 2（快捷）时 isQuick 置为 1，否则为 0
        val assistance = if (wordType == 2) 1 else 0
        businessParam.isQuick = assistance
        mImMessageModule!!.sendTextMessageNotInsertDb(
            message,
            type,
            businessParam,
            mSession,
            extra,
            0,
            messageExtra,
            { resultMessage, status, response ->
                callback.onSendStatusChanged(resultMessage, status, response)
            }
        )
    }

    /**
     * Called at the start of most send paths, before the message module is invoked.
     */
    private fun trackSendMsgOmega() {
        OmegaUtil.trackSendMsgOmega(mBusinessID, mSessionId, 2)
    }

    /**
     * Replaces the constructed session with the first locally stored session for the business
     * parameters' sessionId, if there is one. Either way it then sets the session id, business id
     * and config, and continues with onViewCreateLoadDataAfter. A null session stops the whole
     * start-up chain here.
     */
    private fun updateIMSessionByLocal(session: IMSession?, offlineUnreadCount: Int?, offlineStartMsgId: Int?) {
        mTracker.track()
        if (null == session) {
            return
        }
        mImSessionModule?.getSessionFromLocal(mIMBusinessParam.sessionId, object : IMSessionCallbackAdapter() {
            override fun onSessionLoad(result: List<IMSession>?) {
                // 优先使用本地会话，没有时沿用传入的会话
                if (!result.isNullOrEmpty()) {
                    mSession = result[0]
                }
                // Falls back to the passed-in session's values when no local session was found and
                // mSession is null.
                mSessionId = mSession?.sessionId ?: session.sessionId
                mBusinessID = mSession?.businessId ?: session.businessId
                mIMBusinessConfig = IMManager.getInstance().getBusinessConfig(mBusinessID)
                onViewCreateLoadDataAfter(offlineUnreadCount, offlineStartMsgId)
            }
        })
    }

    /**
     * True only when the session's extend info lists actionIds and the item is net-controlled with
     * a pluginId in that list. Example: actionIds [3, 7] and an item with pluginId 7 and
     * isNetControl true return true. A missing session, extend info, actionIds or control item
     * returns false.
     */
    fun enableMoreActionShow(actionItem: IMActionItem?): Boolean {
        if (mSession == null) {
            return false
        }
        if (null == mSession!!.extendSessionInfo) {
            return false
        }
        if (null == mSession!!.extendSessionInfo.actionIds) {
            return false
        }
        if (null == actionItem?.moreActionNetControlItem) {
            IMLog.d("enableMoreActionShow actionItem moreActionNetControlItem is null or isNetControl is false")
            return false
        }
        if (!actionItem.moreActionNetControlItem.isNetControl) {
            IMLog.d("enableMoreActionShow actionItem moreActionNetControlItem is null or isNetControl is false")
            return false
        }
        return if (mSession == null ||
            mSession!!.extendSessionInfo == null ||
            mSession!!.extendSessionInfo.actionIds == null ||
            !mSession!!.extendSessionInfo.actionIds.contains(actionItem.moreActionNetControlItem.pluginId)
        ) {
            false
        } else true
    }

    /**
     * The GLOBAL_PSG style never shows bottom tabs, so it returns null. Every other style gets the
     * session's extend info tab list, which may also be null.
     */
    fun getBottomTabList(): List<IMSessionExtendInfo.BottomTabInfo>? {
        return if (IMStyleManager.getCurBusinessStyle() === IMStyleManager.Style.GLOBAL_PSG) {
            null
        } else mSession?.extendSessionInfo?.bottomTabInfoList
    }

    /**
     * Read on each access from the global module for the current business id, so it changes once
     * the local load sets mBusinessID.
     */
    val btmGuideConfigList: List<IMBottomGuideConfig>?
        get() = mGlobalModule?.getBtmGuideConfigList(mBusinessID)
    val businessConfig: IMBusinessConfig?
        get() = mIMBusinessConfig
    val businessId: Int
        get() = mBusinessID

    /**
     * 获取投诉类型信息
     */
    fun getComplainTypeData() {
        // Fetches complaint types and opens the complaint screen only when the response body
        // carries complaint info and a view is attached. A network failure is only logged.
        if (mImMessageModule == null) {
            return
        }
        mImMessageModule?.getComplainTypeAndContent(
            mIMBusinessParam,
            object : IMNetCallback<IMComplainTypeResponse>() {
                override fun success(value: IMComplainTypeResponse) {
                    if (value.body != null && value.body.getComplaint_info() != null && mView != null) {
                        mView?.nextToComplainActivity(value.body.getComplaint_info())
                        return
                    }
                }

                override fun failure(e: IOException) {
                    IMLog.e(TAG, I.t("获取投诉类型接口错误 -> ", e.message.toString()))
                }
            })
    }

    /**
     * The view's host context, or null when no view is attached.
     */
    fun getHostContext(): Context? {
        return mView?.host
    }
    fun getIMSession(): IMSession? {
        return mSession
    }
    fun getIMSessionId(): Long {
        return mSessionId
    }

    fun getSessionType(): Int? {
        return mSession?.type
    }

    /**
     * Builds the plugin action items from the session's actionIds, openActionIds and disabled
     * actions, together with the business config's plugin list. It then tells IMActionTipManager
     * the current actionIds. An empty or null result is returned as null, and a session without
     * extend info returns null before anything is built.
     */
    fun getSystemAction(activity: Activity): List<IMActionItem>? {
        if (mSession?.extendSessionInfo == null) {
            return null
        }
        val actionIds = mSession?.extendSessionInfo?.actionIds
        val disableIds = mSession?.extendSessionInfo?.userControl?.controlStatus?.disableActions
        val openActionIds = mSession?.extendSessionInfo?.openActionIds
        val actionList = mIMBusinessConfig?.pluginList
        val allActions = IMActionFactory.generateItems(activity, actionIds, openActionIds, actionList, disableIds)
        if (mSession != null) {
            val uid = mSession!!.peerUid
            IMActionTipManager.getInstance()
                .onSystemActionsUpdated(mBusinessID, mSessionId, uid, mSession?.extendSessionInfo?.actionIds)
        }
        return if (allActions == null || allActions.isEmpty()) {
            null
        } else allActions
    }

    /**
     * Refreshes the items of this session whose pictures were found expired. Messages from other
     * sessions in the same event are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleExpiredPic(messageHandleExpiredPicEvent: IMMessageHandleExpiredPicEvent) {
        IMLog.d(TAG, "[handleExpiredPic]")
        val messageList: List<IMMessage>? = messageHandleExpiredPicEvent.updateMessages
        if (null != messageList) {
            for (message in messageList) {
                if (message!!.sid == mSessionId) {
                    if (mView != null) {
                        mView?.updateItemState(message)
                    }
                }
            }
        }
    }

    /**
     * Routes inner scheme actions. "/send_msg" sends a message built from the event data,
     * "/take_photo" is forwarded to the view, and anything else is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleInnerSchemeEvent(imInnerSchemeEvent: IMInnerSchemeEvent) {
        when (imInnerSchemeEvent.action) {
            "/send_msg" -> handleSendMsgScheme(imInnerSchemeEvent.data)
            "/take_photo" -> mView?.handleTakePhotoScheme()
            else -> {
                IMLog.e(TAG, "[handleInnerSchemeEvent] Invalid event : " + imInnerSchemeEvent.action)
            }
        }
    }

    /**
     * Passes the flagged message id straight to the view. There is no session filter here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleReceiverSensitive(senderEvent: IMMessageHandleSensitiveReceiverEvent) {
        IMLog.d(TAG, "[handleReceiverSensitive]")
        if (mView != null) {
            mView?.handleListReceiverSensitive(senderEvent.uniqMsgId)
        }
    }

    /**
     * Same session filter as handleExpiredPic, for messages the sender side marked sensitive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSenderSensitive(senderEvent: IMMessageHandleSensitiveSenderEvent) {
        IMLog.d(TAG, "[handleSenderSensitive]")
        val messageList: List<IMMessage>? = senderEvent.updateMessages
        if (null != messageList) {
            for (message in messageList) {
                if (message!!.sid == mSessionId) {
                    if (mView != null) {
                        mView?.updateItemState(message)
                    }
                }
            }
        }
    }

    /**
     * 根据不同callback返回的imsession处理特性
     */
    fun handleSessionUpdate(result: List<IMSession>?) {
        // Applies only the first session in the list, and only when it has the same id as the
        // current session. Other ids, or a null current session, are ignored. The old session is
        // handed to the bottom bar before anything else reads the new one.
        mTracker.track()
        if (result.isNullOrEmpty()){
            return
        }
        val newIMSession = result[0]
        val sessionId = newIMSession.sessionId
        if (null != mSession && sessionId == mSession!!.sessionId) {
            //会话信息为最新的，清除之前的授权信息
            mIMBusinessParam.clearSecret()
            val oldSession = mSession
            mSession = newIMSession
            if (mView != null) {
                mView?.handleBottomBarWhileSessionChanged(oldSession, newIMSession)
            }
            IMLog.d("IMEventDispatcher", "NOTIFY_SEESIONINFO_CHANGE mSession status-->" + mSession?.sessionEnable)
            // Stores the enabled flag together with extend info's input value. With no extend info
            // the stored status is left unchanged.
            val sessionExtendInfo = mSession?.extendSessionInfo
            if (sessionExtendInfo != null) {
                if (null != mSession && mSession!!.sessionEnable) {
                    mImSessionModule?.updateSessionEnableStatus(mSessionId, true, sessionExtendInfo.input)
                } else {
                    mImSessionModule?.updateSessionEnableStatus(mSessionId, false, sessionExtendInfo.input)
                }
            }
            if (mView != null) {
                mView?.handleSessionUpdate(mSession)
            }
            // 会话可输入且包含街景图时触发过期图片校验
            refreshExpiredStreetImage()
            if (mView != null) {
                mView?.handleBottomBarTop(if (mSession == null) null else mSession!!.extendSessionInfo)
            }
        }
    }

    /**
     * @param startMsgId    msgId
     * @param allMessageIds 是否加载新消息
     */
    fun loadHistoryList(startMsgId: Long, allMessageIds: Boolean) {
        // Loads one page of PAGE_SIZE (20) messages from startMsgId. It passes -1 for business id
        // and session type, unlike loadHistoryListOfInit.
        IMLog.d(TAG, "[loadHistoryList] lastId=$startMsgId,isNewMessage=$allMessageIds")
        mImMessageModule?.apply {
            loadHistoryMessage(
                mSessionId,
                startMsgId,
                PAGE_SIZE,
                allMessageIds,
                false,
                null,
                -1,
                -1
            ) }
    }

    /**
     * First-page load. When a session exists it passes the business id and session type to the
     * module. Otherwise it falls back to loadHistoryList with -1 for both.
     */
    fun loadHistoryListOfInit(startMsgId: Long, allMessageIds: Boolean) {
        IMLog.d(TAG, "[loadHistoryListOfInit] lastId=$startMsgId,isNewMessage=$allMessageIds")
        if (mSession == null) {
            loadHistoryList(startMsgId, allMessageIds)
            return
        }
        if (mImMessageModule == null) {
            return
        }
        mImMessageModule?.apply {
            loadHistoryMessage(
                mSessionId,
                startMsgId,
                PAGE_SIZE,
                allMessageIds,
                false,
                null,
                mIMBusinessParam.businessId,
                mSession!!.type
            )
        }
    }

    /**
     * Only type-4 sessions react to an empty message list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun msgListIsEmpty(event: IMMessageEmptyEvent?) {
        if (mSession != null && mSession!!.type == 4) {
            if (mView != null) {
                mView?.msgListIsEmpty()
            }
        }
    }

    /**
     * Handles only RESULT_OK results. Request code 188 carries pictures from IMPictureSelector,
     * which are sent as image messages. The view receives the messages the module inserted through
     * insertSuccess.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        /**
         * 结果回调
         */
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = IMPictureSelector.obtainMultipleResult(intent)
                    IMLog.d(TAG, I.t("共选择图片->", selectList!!.size))
                    for (local in selectList) {
                        IMLog.d(TAG, I.t("选择图片 -> ", local!!.path))
                    }
                    mImMessageModule?.apply {
                        sendImageMessage(selectList, mIMBusinessParam, mSession, object : IMPreSendCallback {
                            override fun insertSuccess(messageList: List<IMMessage>) {
                                mView?.push(messageList)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Delegated to the view, which decides how back is handled.
     */
    fun onBackPressed() {
        mView?.onBackPressed()
    }

    /**
     * Closes the host only when the finish event names this page's session id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOuterFinishEvent(messageDetailFinishEvent: IMMessageDetailFinishEvent) {
        if (mSessionId == messageDetailFinishEvent.finishSessionId) {
            mView?.finishHost()
        }
    }

    /**
     * 会话不可用时，更新会话状态及长按操作列表
     *
     * @param imSessionInfoEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionInfoUpdateErrorEvent(imSessionInfoEvent: IMSessionInfoUpdateErrorEvent) {
        // Only status code 111 is handled. It marks the session disabled both in the module (input
        // 0) and on mSession.
        IMLog.d("IMEventDispatcher", "NOTIFY_SEESIONINFO_CHANGE onSessionInfoUpdateErrorEvent--> " + imSessionInfoEvent.errorStatusCode)
        if (imSessionInfoEvent.errorStatusCode == 111) {
            //会话信息为最新的，清除之前的授权信息
            mIMBusinessParam.clearSecret()
            mImSessionModule?.updateSessionEnableStatus(mSessionId, false, 0)
            // 收到会话不可用的更新，同样要设置为false
            mSession?.setSessionEnable(false)
            // The long-press actions and bottom text come from the first session in the event. An
            // empty extend info is created first if mSession has none. A missing list in the event
            // clears the long-press actions instead.
            if (imSessionInfoEvent.imSessionList != null && imSessionInfoEvent.imSessionList.size > 0) {
                val sessionExtendInfo = imSessionInfoEvent.imSessionList[0].getExtendSessionInfo()
                if (sessionExtendInfo?.longPressActionList
                    == null
                ) {
                    mSession?.getExtendSessionInfo()?.longPressActionList = null
                } else {
                    if (mSession?.getExtendSessionInfo() == null) {
                        mSession?.setExtendSessionInfo(IMSessionExtendInfo(null, null, 0, null, null, 0, null))
                    }
                    mSession?.getExtendSessionInfo()?.longPressActionList = imSessionInfoEvent.imSessionList[0]
                        .getExtendSessionInfo()?.longPressActionList
                    mSession?.getExtendSessionInfo()?.bottomText = imSessionInfoEvent.imSessionList[0]
                        .getExtendSessionInfo()?.bottomText
                }
            } else {
                mSession?.getExtendSessionInfo()?.longPressActionList = null
            }
            if (mView != null) {
                // This path passes true to the view. The session callback's 111 branch passes
                // false.
                mView?.onSessionStatusErrorChanged(mSession, true)
            }
        }
    }

    /**
     * Forwards a non-null session list to handleSessionUpdate, which applies it only when the id
     * matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionInfoUpdateEvent(imSessionInfoEvent: IMSessionInfoUpdateEvent) {
        IMLog.d(TAG, "NOTIFY_SEESIONINFO_CHANGE handleSessionUpdate-->")
        if (imSessionInfoEvent.imSessionList != null) {
            handleSessionUpdate(imSessionInfoEvent.imSessionList)
        }
    }

    /**
     * First step of the start-up chain. It registers a session callback, then loads the local
     * session. That load calls onViewCreateLoadDataAfter, which registers EventBus.
     */
    fun onViewCreate(offlineUnreadCount: Int?, offlineStartMsgId: Int?) {
        IMLog.d(TAG, "onViewCreate()")
        mView?.onViewCreate()
        imSessionCallback = IMStaticSessionModuleListener(mView)
        mImSessionModule?.registerSessionCallback(imSessionCallback)
        updateIMSessionByLocal(mSession, offlineUnreadCount, offlineStartMsgId)
    }

    /**
     * Tear-down. It reports each system card shown, reports the sent-message set with the helper
     * format for type-4 sessions and the chat format otherwise, then unregisters EventBus, the
     * plugin listener and both callbacks.
     */
    fun onViewDestroy() {
        mTracker.track()
        // 销毁时上报展示过的系统卡片消息
        var index = 0
        while (index < mSysShowMessage.size()) {
            val message = mSysShowMessage.valueAt(index)
            IMTraceUtil.addBusinessEvent("ddim_message_sys_item_sw")
                .add("product_id", mSession?.businessId)
                .add("client_type", IMContextInfoHelper.getPackageName())
                .add("msg_type", message!!.type)
                .add("msg_link", if (message.linkType > 0) 1 else 0)
                .add("activity_id", message.activityId).report()
            // Type 393219 cards get a second event, but only when the parsed body has alignStyle 2
            // and a button group.
            if (message.type == 393219) { // 系统卡片
                val bodyEntity = IMJsonUtil.objectFromJson(message.content, IMOrderStatusChangeBody::class.java)
                if (bodyEntity != null) {
                    if (bodyEntity.alignStyle == 2 && bodyEntity.btnGroup != null) {
                        IMTraceUtil.addBusinessEvent("beat_p_imrpt_succard_sw")
                            .add("uid", IMContextInfoHelper.getUid())
                            .add(
                                "anal_txt",
                                if (bodyEntity.extend != null) bodyEntity.extend!!.analTxt else ""
                            ).report()
                    }
                }
            }
            index++
        }
        // omegaUpSet is a Set, so the Set overload of reportHelperChat is the one called here, not
        // the List overload.
        val sessionType = getSessionType()
        if (sessionType == null || sessionType != 4) {
            reportChat(omegaUpSet)
        } else {
            reportHelperChat(omegaUpSet)
        }
        omegaUpSet?.clear()
        // Once this is null, late send callbacks still reach omegaUpSet?.add, which then does
        // nothing.
        omegaUpSet = null
        EventBus.getDefault().unregister(this)
        IMHostProxy.getInstance().unregisterPluginSendListener(this)
        if (imSessionCallback != null) {
            mImSessionModule?.unregisterSessionCallback(imSessionCallback)
        }
        imSessionCallback = null
        if (mImMessageModule != null) {
            mImMessageModule!!.unregisterMessageCallback(imMessageCallback, mSessionId)
            mImMessageModule!!.clearHolders()
        }
        imMessageCallback = null
        mView?.onViewDestroy()
    }

    /**
     * 图片查看
     *
     * @param viewImageEvent 图片查看事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewImageEvent(viewImageEvent: IMViewImageEvent) {
        // Opens the preview over every type 196608 message in the adapter. It uses each message's
        // content, or its file name when the content is empty, and starts at the index whose mid
        // matches the tapped message. If none matches, the index stays 0.
        if (mView != null) {
            val adapter = mView!!.messageAdapter
            if (adapter != null) {
                val messageList = adapter.getMessagesWithType(196608)
                if (messageList != null) {
                    val list = ArrayList<String>()
                    var position = 0
                    for (s in messageList.indices) {
                        val message = messageList[s]
                        if (message!!.mid == viewImageEvent.message!!.mid) {
                            position = s
                        }
                        val content = message.content
                        val fileName = message.file_name
                        if (!TextUtils.isEmpty(content)) {
                            list.add(content)
                        } else if (!TextUtils.isEmpty(fileName)) {
                            list.add(fileName)
                        }
                    }
                    // An empty watermark is passed as null, so the preview draws no watermark.
                    var watermark: String? = null
                    if (mSession?.extendSessionInfo != null) {
                        watermark = mSession?.extendSessionInfo?.watermark
                        if (TextUtils.isEmpty(watermark)) {
                            watermark = null
                        }
                    }
                    mView?.openPicExternalPreviewActivity(position, list, watermark)
                    return
                }
            }
        }
    }

    /**
     * Pause tear-down. It reports read status by hand if the session supports it, clears unread
     * count and red dot, drops the held push session id, unregisters the message callback, stops
     * polling and pauses the view.
     */
    fun onViewPause() {
        if (null != mSession && mSession!!.supportMsgReadStatus) {
            IMMessageReadStatusManager.getInstance().reportByHand()
        }
        IMMessageReadStatusManager.getInstance().destory()
        if (mImSessionModule != null) {
            mImSessionModule?.clearUnreadCount(mSessionId)
            mImSessionModule?.clearHolders()
        }
        IMManager.getInstance().clearIMRedDot()
        IMPushEngine.holdMessageSessionId = 0L
        if (mImMessageModule != null) {
            // The callbacks are set to null after this, so the next loadAllViewAndData registers
            // new ones.
            mImMessageModule!!.unregisterMessageCallback(mSessionId)
            mImMessageModule!!.clearHolders()
        }
        if (imMessageCallback != null) {
            imMessageCallback = null
        }
        if (imSessionCallback != null) {
            imSessionCallback = null
        }
        IMPollingUtils.stopPollingService(
            IMContextInfoHelper.getContext(),
            IMPollingService::class.java,
            "im.service.IMPollingService"
        )
        mView?.onViewPause()
    }

    /**
     * Second trigger of the start-up chain. Until the local session has loaded, loadAllViewAndData
     * returns at once and onViewCreateLoadDataAfter calls it later.
     */
    fun onViewResume() {
        isOnResume = true
        loadAllViewAndData()
    }

    /**
     * Previews a single street image at index 0. A missing body does nothing, and so does a
     * missing image or an empty image URL. The watermark rule is the same as in onViewImageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewStreetImageEvent(viewStreetImageEvent: IMViewStreetImageEvent) {
        IMLog.d(TAG, "[onViewStreetImageEvent]")
        if (viewStreetImageEvent.body != null) {
            val streetImage = viewStreetImageEvent.body.streetImage
            if (streetImage == null || TextUtils.isEmpty(streetImage.imageUrl)) {
                return
            }
            val list = ArrayList<String>()
            list.add(viewStreetImageEvent.body.streetImage.imageUrl)
            var watermark: String? = null
            if (mSession?.extendSessionInfo != null) {
                watermark = mSession?.extendSessionInfo?.watermark
                if (TextUtils.isEmpty(watermark)) {
                    watermark = null
                }
            }
            if (mView != null) {
                mView?.openPicExternalPreviewActivity(0, list, watermark)
            }
        }
    }

    /**
     * "ModeVoice" and "ModeKeyboard" switch the input mode, and any other type is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceEvent(imChatPageActivityVoiceEvent: IMChatPageActivityVoiceEvent) {
        when (imChatPageActivityVoiceEvent.type) {
            "ModeVoice" -> mView?.setModeVoice()
            "ModeKeyboard" -> mView?.setModeKeyboard(false)
            else -> {
                IMLog.e(TAG, I.t("type is null"))
            }
        }
    }

    /**
     * Adds a message sent in the background to the list, but only when it belongs to this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBackgroundSendMsg(backgroundSendMessage: IMBackgroundSendMessage?) {
        IMLog.d(TAG, "[receiveBackgroundSendMsg]")
        if (null == backgroundSendMessage) {
            return
        }
        val message = backgroundSendMessage.imMessage ?: return
        if (message.sid == mSessionId) {
            if (mView != null) {
                mView?.refreshList(message)
            }
        }
    }

    /**
     * 记录展示过的系统卡片消息，页面销毁时上报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveSysCardShow(event: IMMessageSysCardShowEvent) {
       // Records each shown system card by message id, one entry per id, for reporting in
       // onViewDestroy. Cards are not recorded in type-4 sessions. They are still recorded while
       // mSession is null.
       var message: IMMessage? = event.message
        if (message != null) {
            if (mSession == null || mSession!!.type != 4) {
                mSysShowMessage.append(message.id, message)
            }
        }
    }

    /**
     * 常用语更新后刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCustomCommonWord(event: IMCustomWordRefreshEvent) {
        // Only type-1 sessions refresh the custom common words.
        if (mSession != null && mSession!!.type == 1) {
            if (mView != null) {
                mView?.refreshCustomCommonWord()
            }
        }
    }

    /**
     * 重发消息
     */
    fun resendMessage(message: IMMessage) {
        // Resends through the module method that matches the type: 131072 goes to audio, 196608 to
        // image, and the listed text-like types to sendTextMessage.
        if (mImMessageModule == null) {
            IMLog.e(TAG, "the messageModule is null while resend msg")
            return
        }
        trackSendMsgOmega()
        // The status is set to 100 before the type check. An unknown type therefore returns with
        // the status changed and no view update.
        message.status = 100
        var resultMessage: IMMessage? = null
        when (message.type) {
            65536, 65537 ->
                if (mImMessageModule != null) {
                    resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
                }
            131072 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendAudioMessage(message, mIMBusinessParam, mSession, null)
            }
            196608 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendImageMessage(message, mIMBusinessParam, mSession)
            }
            327680 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
            }
            393223 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
            }
            393232 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
            }
            458752 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
            }
            10486017 -> if (mImMessageModule != null) {
                resultMessage = mImMessageModule!!.sendTextMessage(message, mIMBusinessParam, mSession, null)
            }
            else -> return
        }
        if (resultMessage != null) {
            if (mView != null) {
                mView?.updateItemState(resultMessage)
            }
        }
    }

    /**
     * 保存会话草稿到消息并更新会话
     */
    fun saveLastMsg(message: IMMessage) {
        // Copies the session draft onto the message and keeps the session's type, then lets
        // IMManager update the session from it.
        message.lastMessage = mSession?.draft
        // 兜底处理sidType保持不变
        if (mSession != null) {
            message.sidType = mSession!!.type
        }
        IMManager.getInstance().updateSession(message)
    }

    /**
     * The view is refreshed only when the module returns a message. With no module nothing is sent
     * or tracked.
     */
    fun sendAudioMessage(filePath: String?, duration: Int) {
        var resultMessage: IMMessage? = null
        if (null != mImMessageModule) {
            trackSendMsgOmega()
            resultMessage = mImMessageModule!!.sendAudioMessage(filePath, duration, mIMBusinessParam, mSession, null)
            if (null != resultMessage) {
                if (mView != null) {
                    mView?.refreshList(resultMessage)
                }
            }
        }
    }

    /**
     * Uses the emoji prefix cached by initEmojiUrlHost, which is still null if that request has
     * not finished. The emoji click is reported even when the module returns no message.
     */
    fun sendEmoji(pkgName: String?, filePath: String?, stickerName: String?) {
        if (mImMessageModule == null) {
            return
        }
        trackSendMsgOmega()
        var message: IMMessage? = null
        val businessParam = mIMBusinessParam
        if (mImMessageModule != null) {
            message = mImMessageModule!!.sendEmojiMessage(
                pkgName,
                filePath,
                IMInnerData.getInstance().emojiPrefix,
                stickerName,
                businessParam,
                mSession
            )
        }
        if (message != null) {
            if (mView != null) {
                mView?.refreshList(message)
            }
        }
        IMTraceUtil.addBusinessEvent("wyc_ddim_emoji_ck")
            .add("emoji_id", pkgName).report()
    }

    /**
     * 下载图片后发送图片消息
     * @param originalImageUrl 图片地址
     * @param compressedImageUrl 图片 fid
     * @param courseImageType 图片类型
     * @param messageExtra  消息类型：2 为快捷消息
     */
    fun sendImageMessageNoDown(originalImageUrl: String?, compressedImageUrl: String?, courseImageType: Int, messageExtra: Int) {
        // Downloads the original image first, only to learn its size. The image message is then
        // sent with the bitmap's width and height, or 0 for both if the download yields no bitmap.
        // isQuick is stored before the download starts.
        IMLog.d(TAG, "[sendImageMessage] imageUrl=$originalImageUrl,imageFid=$compressedImageUrl,type=$courseImageType,wordType=$messageExtra")
        if (mImMessageModule == null) {
            return
        }
        trackSendMsgOmega()
        val businessParam = mIMBusinessParam
        // wordType 为 2（快捷）时 isQuick 置为 1，否则为 0
        val assistance = if (messageExtra == 2) 1 else 0
        businessParam.isQuick = assistance
        // The send runs in the loader's callback. It reads mImMessageModule and mSession as they
        // are at that moment, not as they were when this method was called.
        BtsImageLoader.getInstance().download(originalImageUrl, { bitmap ->
            val message = mImMessageModule?.sendImageMessage(
                originalImageUrl,
                compressedImageUrl,
                bitmap?.width ?: 0,
                bitmap?.height ?: 0,
                mIMBusinessParam,
                mSession
            )
            if (message != null) {
                mView?.refreshList(message)
            }
        })
    }

    /**
     * 发送地址消息
     * @param  event 地址事件
     */
    override fun sendLocationMessage(event: IMSendAddressEvent?, callback: Boolean) {
        // Sends the address straight away through the plugin interface, with no dialog.
        // showLocationDialog handles the same event type through EventBus and asks first.
        val address = event?.address
        if (address == null) {
            IMLog.d("[sendLocationMessage] address is null")
            return
        }
        if (mImMessageModule == null) {
            return
        }
        // The message is sent as type 10486017, which resendMessage routes to sendTextMessage.
        val message = mImMessageModule?.sendLocationMessage(buildFromAddress(address), 10486017,
            mIMBusinessParam, mSession)
        if (message != null) {
            mView?.refreshList(message)
        }
    }

    /**
     * Sends a plugin action message through the module and shows it when one is returned. Without
     * a module nothing is tracked or sent.
     */
    override fun sendPluginMessage(actionId: Int, actionEventType: String?, params: String?, delayExe: Int) {
        if (mImMessageModule == null) {
            return
        }
        trackSendMsgOmega()
        val message = mImMessageModule?.sendPluginMessage(
            actionId,actionEventType,params,delayExe,mIMBusinessParam, mSession,null
        )
        if (message != null) {
            mView?.refreshList(message)
        }

    }

    /**
     * wordType -1 means isQuick is stored as 0.
     */
    override fun sendPluginTextMessage(msgType: Int, message: String?, delayExe: Int, extra: Any?) {
        sendTextMessage(message, msgType, -1, extra)
    }

    /**
     * Runs only when message, extra and callback are all non-null. Otherwise the request is
     * dropped and the callback is never called.
     */
    override fun sendPluginTextMessageNotInsertDb(message: String?, delayExe: Int, messageExtra: Long, extra: Any?, callback: IMAccessSendMessageCallback?) {
        if (message != null && extra != null && callback != null){
            sendTextMessageNotInsertDb(message, delayExe, -1, messageExtra, extra, callback)
        }
    }

    /**
     * 发送街景图
     */
    override fun sendStreetViewMessage(type: Int) {
        // The frequency check comes first, so a throttled tap shows the toast even when no module
        // or session is available.
        if (!IMStreetUtils.canClickStreetView()){
            IMToastHelper.showLongError(
                IMContextInfoHelper.getContext(),
                IMResource.getString(R.string.im_plugin_street_image_send_frequently)
            )
            return
        }
        if (mImMessageModule == null) {
            return
        }
        if (mSession == null) {
            return
        }
        mImMessageModule?.sendStreetViewMessage(type, mIMBusinessParam, mSession)
    }

    /**
     * 发表文字消息
     *
     * @param message     文字
     * @param type        文字类型
     * @param wordType    消息类型
     * @param extraType
     */
    fun sendTextMessage(message: String?, type: Int, wordType: Int, extraType: Any?) {
        // Sends text through the module and adds the returned message to the list. wordType 2
        // stores isQuick 1 on the shared business parameters, and anything else stores 0.
        IMLog.d(
            TAG,
            "[sendTextMessage] message=$message,type=$type,wordType=$wordType,extra=$extraType"
        )
        if (mImMessageModule == null) {
            return
        }
        trackSendMsgOmega()
        val businessParam = mIMBusinessParam
        // wordType 为 2（快捷）时 isQuick 置为 1，否则为 0
        val assistance = if (wordType == 2) 1 else 0
        businessParam.isQuick = assistance
        // extraType goes to the module unchanged, and the arguments 0 and null are fixed for this
        // path.
        val resultMessage = mImMessageModule?.sendTextMessage(
            message,
            type,
            mIMBusinessParam,
            mSession,
            extraType,
            0,
            null
        )
        if (resultMessage != null) {
            if (mView != null) {
                mView?.refreshList(resultMessage)
            }
        }
    }

    // ############################### EventBus通知的事件处理 ###############################
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showLocationDialog(event: IMSendAddressEvent) {
        // Asks before sending a picked address. Nothing happens when the address is missing, or
        // when the business config is absent or hides the extend icon.
        val address = event.address
        if (address == null) {
            return
        }
        // A null config returns early, so this dialog cannot appear before the local session load
        // sets mIMBusinessConfig.
        if (mIMBusinessConfig == null || !mIMBusinessConfig!!.isShowExtendIcon) {
            return
        }
        // The address display name is formatted into the alert string. Cancel does nothing.
        val title = String.format(IMResource.getString(R.string.bts_im_location_alert),address.displayname)
        var callback = object : IMDialog.Callback {
            override fun onSubmit() {
                mImMessageModule?.let {
                    val message = it.sendLocationMessage(
                        buildFromAddress(address),
                        10486017,
                        mIMBusinessParam,
                        mSession
                    )
                    message?.let { msg ->
                        mView?.refreshList(msg)
                    }
                } ?: return
            }
            override fun onCancel() {}
        }
        mView?.showBtsLocationDialog(title, callback)
        return
    }

    /**
     * Opens the add-custom-word dialog prefilled with the event text. The arguments 2 and -1 are
     * fixed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRecommendCustomDialog(showCustomWordDialogEvent: IMShowCustomWordDialogEvent) {
        if (mView != null) {
            mView?.showAddCustomWordDialog(showCustomWordDialogEvent.text, null, null, 2, -1)
        }
    }

    /**
     * @param schemeEvent url
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skipToMainActivity(schemeEvent: IMSkipToMainActivityEvent) {
        // Forwards the event URL to the view.
        if (mView != null) {
            mView?.skipToMainActivity(schemeEvent.url)
        }
    }

    /**
     * Mode 2 scrolls by the event's height, mode 1 passes null to the view, and any other mode is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun smoothScrollMessageRecyclerView(scrollEvent: IMChatPageSmoothScrollEvent) {
        if (scrollEvent.scrollMode == 2) {
            if (mView != null) {
                mView?.smoothScrollMessageRecyclerView(scrollEvent.scrollHeight)
            }
        } else if (scrollEvent.scrollMode == 1) {
            if (mView != null) {
                mView?.smoothScrollMessageRecyclerView(null)
            }
        }
    }

    /**
     * Forwarded to the view. There is no session filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unLockRecycleHeight(event: IMMessageUnlockRecyclerViewEvent) {
        if (mView != null) {
            mView?.unLockRecycleHeight()
        }
    }

    /**
     * Refreshes the collection state of the listed messages that belong to the current session.
     * Others are skipped, and so is everything while mSession is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsgCollection(imMessageColloectionUpdateEvent: IMMessageColloectionUpdateEvent) {
        IMLog.d(TAG, "[updateMsgCollection]")
        val messageList: List<IMMessage>? = imMessageColloectionUpdateEvent.updateMessages
        for (i in messageList!!.indices) {
            val message = messageList[i]
            val sId = message!!.sid
            if (mSession != null && sId == mSession!!.sessionId) {
                if (mView != null) {
                    mView?.updateItemState(message)
                }
            }
        }
    }

    /**
     * Collects the mids of the listed messages and pushes their read status for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsgReadStatus(imMessageUpdateStatusEvent: IMMessageUpdateReadStatusEvent) {
        val list: List<IMMessage> = imMessageUpdateStatusEvent.list
        updateMsgReadStatus(list)
    }

    /**
     * 更新已读回执状态
     *
     * @param messages
     */
    private fun updateMsgReadStatus(messages: List<IMMessage>) {
        // An empty list or a missing module sends nothing.
        if (mImMessageModule == null || messages.isEmpty()) {
            return
        }
        var mid: Long
        val size = messages.size
        val midList = ArrayList<Long?>()
        for (i in 0 until size) {
            mid = messages[i].mid
            midList.add(mid)
        }
        mImMessageModule?.pushMessageReadStatus(mSessionId, midList, null)
    }

    /**
     * 服务号会话退出时上报的埋点
     *
     * @param messageSet
     */
    private fun reportHelperChat(messageSet: Set<IMMessage>?) {
        // Used at destroy for type-4 sessions. Each message's activity id and cloud id are joined
        // with "#", in the TreeSet order by msgUniqueId. Example: two messages give activity_id
        // "x#y" and uniq_msg_id_list "a#b".
        if (messageSet.isNullOrEmpty()){
            return
        }
        val messageIds = StringBuilder()
        val activityIds = StringBuilder()
        val iterator = messageSet.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val message = iterator.next()
            val extendInfo: IMMessageDownExtend = message.messageExtendInfo
            activityIds.append(extendInfo.activity_id)
            messageIds.append(message.cloudUniqueMsgId)
            if (index != messageSet.size - 1) {
                activityIds.append("#")
                messageIds.append("#")
            }
            IMLog.d(
                TAG, "[reportHelperChat] uniq_msg_id = " + message.cloudUniqueMsgId + ",msg_id = "
                        + message.msgUniqueId
            )
            index++
        }
        IMTraceUtil.addBusinessEvent("ddim_service_item_content_sw")
            .add("product_id", mSession?.businessId)
            .add("no_appid", mSession?.peerUid)
            .add("send_uid", mSession?.peerUid)
            .add("activity_id", activityIds.toString())
            .add("uniq_msg_id_list", messageIds.toString())
            .report()
    }

    //################################# 回调处理 ################################
    inner class IMStaticSessionModuleListener(view: IMBaseChatPageView?) :
            IMSessionCallbackAdapter() {
        /**
         * Only the view is weakly held. As an inner class this listener also keeps the presenter
         * reachable.
         */
        var mWeakView: WeakReference<IMBaseChatPageView?> = WeakReference(view)

        /**
         * Status updates are ignored here. Session changes arrive through onSessionLoad and
         * EventBus.
         */
        override fun onSessionStatusUpdate(result: List<IMSession>?) {

        }

        /**
         * Loads and syncs from the session module go through the same id-matched update as the
         * EventBus path.
         */
        override fun onSessionLoad(result: List<IMSession>?) {
            handleSessionUpdate(result)
        }

        /**
         * Maps the session operation result to view actions: 3 closes the page, 111 disables the
         * session, and -1 or any other status reports failure to the view.
         */
        override fun onSessionOptionResult(result: List<IMSession?>?, operateStatus: Int) {
            IMLog.d(TAG, "[onSessionOptionResult] sessionSize=" + result?.size + ",status=" + operateStatus)
            when (operateStatus) {
                3 -> {
                    IMLog.d(TAG, "onSessionOptionResult SESSION_DELETE_SUCCEED")
                    // Closes the host 300 ms later, and only if the view is still alive then.
                    UiThreadHandler.postDelayed(
                        Runnable { mWeakView.get()?.finishHost() },
                        300
                    )
                }
                // Besides disabling the session, this branch clears openActionIds, so the actions
                // opened by the server disappear. The view is told with false, where the EventBus
                // error path passes true.
                111 -> {
                    //会话信息为最新的，清除之前的授权信息
                    mIMBusinessParam.clearSecret()
                    mImSessionModule?.updateSessionEnableStatus(mSessionId, false, 0)
                    if (mSession != null) {
                        mSession?.setSessionEnable(false)
                        if (mSession?.getExtendSessionInfo() != null) {
                            mSession?.getExtendSessionInfo()?.openActionIds = null
                        }
                    }
                    if (mWeakView != null) {
                        val view = mWeakView!!.get()
                        if (view != null) {
                            view.onSessionStatusErrorChanged(mSession, false)
                        }
                    }
                }
                -1 -> {
                    // The log refers to hiding a loading indicator, and the view handles that in
                    // onSessionOptionResultFail.
                    if (mWeakView != null) {
                        val view = mWeakView!!.get()
                        if (view != null) {
                            view.onSessionOptionResultFail()
                        }
                    }
                    IMLog.d(TAG, "隐藏 loading")
                }
                else -> {
                    // Any unlisted status is treated the same way as -1.
                    if (mWeakView != null) {
                        val view = mWeakView!!.get()
                        if (view != null) {
                            view.onSessionOptionResultFail()
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards message-module callbacks to a weakly held view. It also requests read receipts,
     * applies send results and records sent messages for the destroy-time report.
     */
    inner class IMStaticMessageCallBack(view: IMBaseChatPageView?) :
            IMMessageCallBackImp() {
        /**
         * Nullable, but never set to null in this class.
         */
        private var mWeakView: WeakReference<IMBaseChatPageView?>? = WeakReference(view)
        /**
         * Reads mSessionId at call time, so it matches the current session even though the
         * callback was created earlier.
         */
        override fun getSid(): Long {
            return mSessionId
        }

        /**
         * Passes the loaded page to the view. For older pages in sessions with read receipts, it
         * asks for the read status of this user's own unread messages. A null list requests an
         * empty id list.
         */
        override fun onHistoryMessageLoad(messages: List<IMMessage>?, isNewMessage: Boolean) {
            if (messages != null) {
                if (mWeakView != null) {
                    val view = mWeakView!!.get()
                    if (view != null) {
                        view.onHistoryMessageLoad(messages, isNewMessage)
                    }
                }
            }
            // Only older-page loads (isNewMessage false) request read status.
            if (!isNewMessage) {
                if (null != mSession && mSession!!.supportMsgReadStatus) {
                    val messageIds = ArrayList<Long?>()
                    if (messages != null) {
                        for (message in messages) {
                            if (!message!!.isRead && message.senderUid == IMContextInfoHelper.getUid()) {
                                messageIds.add(message.getMid())
                            }
                        }
                    }
                    IMLog.i("IMMessageReadStatusManager", "request msgs read status,size is " + messageIds.size)
                    mImMessageModule?.apply {
                        getMessageReadStatus(mSessionId, messageIds)
                    }
                }
            }
            // Passing a List selects the List overload, which reports at most the first five
            // activity ids.
            if (mSession != null && mSession!!.type == 4) {
                reportHelperChat(messages)
            }
        }

        /**
         * 消息已读状态变化
         * @param messages 状态变化的消息集合
         * @param isHistory 为 true 时刷新界面，否则移除已上报记录
         */
        override fun onReadStatusChange(messages: List<IMMessage>?, isHistory: Boolean) {
            // History results update the view. Any other read-status change removes those messages
            // from the read manager's reported set.
            if (isHistory) {
                if (messages != null) {
                    if (mWeakView != null) {
                        val view = mWeakView!!.get()
                        if (view != null) {
                            view.onReadStatusChange(messages)
                        }
                    }
                }
            } else {
                // This runs even when messages is null, and the read manager receives that null.
                IMMessageReadStatusManager.getInstance().removeHasReportMsg(messages)
            }
        }

        /**
         * 接收到新的消息
         * @param messages 消息的集合
         */
        override fun onReceive(messages: List<IMMessage>?) {
            // New messages reach the view only when the list is non-null and the view is still
            // alive.
            if (messages != null) {
                if (mWeakView != null) {
                    val view = mWeakView!!.get()
                    if (view != null) {
                        view.onReceive(messages)
                    }
                }
            }
        }

        /**
         * A successful response with a recom body sets the recommendation first. Then the guide
         * and error handlers run, the item is refreshed, and the message joins omegaUpSet.
         */
        override fun onSendStatusChanged(message: IMMessage?, status: Int, resp: IMSendMessageResponse?) {
            if (resp != null && resp.isSuccess() && resp.body != null && resp.body.recom != null) {
                if (mWeakView != null) {
                    val view = mWeakView!!.get()
                    if (view != null) {
                        view.setRecommendInfo(resp.body.recom)
                    }
                }
                IMLog.d("IMBottombar", "结构化消息发送成功，recom = " + resp.body.recom)
            }
            // Both handlers always run. Each returns early on the responses it does not handle:
            // success for handleErrorMsg, failure for handSuccessMsg.
            handSuccessMsg(resp, message)
            handleErrorMsg(resp)
            if (message != null) {
                if (mWeakView != null) {
                    val view = mWeakView!!.get()
                    if (view != null) {
                        view.updateItemState(message)
                    }
                }
                // Adding a message with the same msgUniqueId again keeps a single entry in the
                // set.
                omegaUpSet?.add(message)
            }
        }

        /**
         * Sends that were not stored only update the recommendation. No list item, guide or error
         * message is handled here.
         */
        override fun onSendStatusChangedNotInsertDb(message: IMMessage?, status: Int, resp: IMSendMessageResponse?) {
            if (resp != null && resp.isSuccess() && resp.body != null && resp.body.recom != null) {
                if (mWeakView != null) {
                    val view = mWeakView!!.get()
                    if (view != null) {
                        view.setRecommendInfo(resp.body?.recom)
                    }
                }
                IMLog.d("IMBottombar", "结构化消息发送成功不入库，recom = " + resp.body?.recom)
            }
        }

        /**
         * A string-only receive is treated as a recommendation and passed to the view.
         */
        override fun onReceive(to: String?) {
            if (mWeakView != null) {
                val view = mWeakView!!.get()
                if (view != null) {
                    view.setRecommendInfo(to)
                }
            }
        }

      }

    companion object {
        private const val TAG = "IMChatPagePresenter"
        /**
         * Upper bound for handSuccessMsg's stored guide count. With the count at 5 or more, no
         * more guides are inserted.
         */
        const val MAX_SHOW_ADD_WORD_GUIDE_NUM = 5
        /**
         * Page size used by both history loads.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * Runs after the property initialisers above, because Kotlin runs them in declaration order.
     * The modules come from IMManager's singletons, and the first session is built from the
     * business parameters until the local load replaces it.
     */
    init {
        mImSessionModule = IMManager.getInstance().sessionModel
        mImMessageModule = IMManager.getInstance().messageModel
        mGlobalModule = IMManager.getInstance().globalModel
        mSession = IMSession.structureSession(mIMBusinessParam)

    }


}
