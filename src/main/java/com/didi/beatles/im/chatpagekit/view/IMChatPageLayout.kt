/*
 * Builds and runs the chat page view for one session, and IMChatPagePresenter holds the data and
 * business logic. onViewCreate inflates the root layout. After the presenter has loaded the
 * session, onViewCreateLoadDataAfter wires the message RecyclerView and its MessageAdapter, the
 * top views, the notify and gag bars, the bottom bar and the title bar. User input flows from the
 * bottom bar listener and the list's touch and scroll callbacks into the presenter. The presenter
 * calls back through the overridden view methods (push, onHistoryMessageLoad, handleSessionUpdate
 * and others) to update the list and bars. The host Activity is held only through a WeakReference,
 * so most steps re-read it and skip their work when it is gone. setPresenter must run before
 * anything reads mPresenter, and one Handler runs the delayed scrolls, the popup dismissal and
 * deferred intents.
 */
package com.didi.beatles.im.chatpagekit.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.access.action.IMActionItem
import com.didi.beatles.im.access.core.IMStageFeedBack
import com.didi.beatles.im.access.notify.IMFloatWindowController
import com.didi.beatles.im.access.style.IMStyleManager
import com.didi.beatles.im.access.style.custom.IMCustomContext
import com.didi.beatles.im.access.style.custom.IMCustomResBuilder
import com.didi.beatles.im.access.style.custom.IMCustomResHelper
import com.didi.beatles.im.access.style.custom.IMCustomViewHelper
import com.didi.beatles.im.access.style.custom.IMMessagePageBottomBarCusView
import com.didi.beatles.im.access.style.custom.IMTitleCusView
import com.didi.beatles.im.access.style.customRes.chatpageRes.IBaseCusMessagePageBgSkin
import com.didi.beatles.im.access.utils.IMBusinessConfig
import com.didi.beatles.im.activity.IMComplainActivity
import com.didi.beatles.im.activity.IMPictureExternalPreviewActivity
import com.didi.beatles.im.adapter.MessageAdapter
import com.didi.beatles.im.api.entity.BottomBarTopTabData
import com.didi.beatles.im.api.entity.IMComplainMsgInfo
import com.didi.beatles.im.api.entity.IMComplainSubmitData
import com.didi.beatles.im.api.entity.IMComplainTypeResponse
import com.didi.beatles.im.api.entity.IMSessionExtendInfo
import com.didi.beatles.im.api.entity.IMTopOperationBody
import com.didi.beatles.im.chatpagekit.prsenter.IMChatPagePresenter
import com.didi.beatles.im.common.IMBtsAudioHelper
import com.didi.beatles.im.common.IMChatHelper
import com.didi.beatles.im.common.IMLifecycleHandler
import com.didi.beatles.im.common.audio.IMFileHelper
import com.didi.beatles.im.data.IMInnerData
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.manager.IMStageFeedBackListerManager
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.module.entity.IMSession
import com.didi.beatles.im.omega.IMMsgOmega
import com.didi.beatles.im.omega.IMTraceError
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.omega.OmegaUtil
import com.didi.beatles.im.picture.IMPictureSelector
import com.didi.beatles.im.plugin.IMFloatBarTopFactory
import com.didi.beatles.im.pref.IMPreference
import com.didi.beatles.im.protocol.host.IMActionInvokeEnv
import com.didi.beatles.im.protocol.host.IMActionInvokeReturn
import com.didi.beatles.im.protocol.model.IMBottomGuideConfig
import com.didi.beatles.im.protocol.model.IMTabActionItem
import com.didi.beatles.im.protocol.other.FloatViewCreateCallback
import com.didi.beatles.im.protocol.other.IMFloatBarTopService
import com.didi.beatles.im.protocol.other.WrapFloatBarTopData
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.I
import com.didi.beatles.im.utils.IMExpoMtaManager
import com.didi.beatles.im.utils.IMField
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.utils.IMParamUtil
import com.didi.beatles.im.utils.IMRTLUtils
import com.didi.beatles.im.utils.IMTextUtil
import com.didi.beatles.im.utils.IMViewUtil
import com.didi.beatles.im.utils.UiThreadHandler
import com.didi.beatles.im.views.IMBottomBarTopTabView
import com.didi.beatles.im.views.IMDialogFactory
import com.didi.beatles.im.views.IMGagPromptBarView
import com.didi.beatles.im.views.IMRecommendEmojiView
import com.didi.beatles.im.views.IMTipsToast
import com.didi.beatles.im.views.NotifyBarView
import com.didi.beatles.im.views.bottombar.IMBaseBottomBar
import com.didi.beatles.im.views.bottombar.IMConversationBottomBar
import com.didi.beatles.im.views.buttonView.IMTopOperationView
import com.didi.beatles.im.views.buttonView.IMTopShowGroup
import com.didi.beatles.im.views.dialog.IMAddCommonWordDialog
import com.didi.beatles.im.views.dialog.IMDialog
import com.didi.beatles.im.views.eggs.IMEggsLayout
import com.didi.beatles.im.views.popup.IMMessageOperatePopup
import com.didi.beatles.im.views.titlebar.CommonTitleBar
import com.didi.beatles.im.views.widget.IMLoadingView
import com.didi.beatles.im.views.widget.IMSimpleGuideView

import java.lang.ref.WeakReference
import java.net.URISyntaxException

/**
 * The host is reached only through the WeakReference, and each use calls activity.get() again.
 * mSource is passed to the bottom bar, the adapter's trace extras and the tracking events as the
 * page's origin.
 */
class IMChatPageLayout(val activity: WeakReference<Activity>, internal val mSource: Int) : IMBaseChatPageView() {
    /**
     * Assigned by setPresenter. Reading it earlier throws UninitializedPropertyAccessException, so
     * the presenter must be injected before onViewCreateLoadDataAfter or any listener callback
     * runs.
     */
    internal lateinit var mPresenter: IMChatPagePresenter
    /**
     * Inflated in onViewCreate and exposed through the view getter. Every findViewById in the init
     * steps goes through it, so those steps find nothing while it is null.
     */
    internal var mRootView: FrameLayout? = null
    /**
     * The list container whose LinearLayout height lockRecycleHeight freezes and
     * unLockRecycleHeight releases. It is also handed to the conversation bottom bar's emotion
     * input detector.
     */
    private var mContentView: View? = null
    /**
     * Loading mask. initBottomBar shows it with a spinner while the session lacks the data a
     * bottom bar needs, and onSessionOptionResultFail swaps the spinner for its text.
     */
    private var mLoadingView: View? = null
    /**
     * Built in onViewCreateLoadDataAfter before initViews runs, because initViews reads its
     * message page background skin.
     */
    private var mCusResBuilder: IMCustomResBuilder? = null

    /* 消息列表 */
    private var mRecyclerView: RecyclerView? = null
    /**
     * Created in initViews and registered with IMManager. onViewDestroy clears it, unregisters it
     * and sets it to null, after which every list call here becomes a no-op through the safe
     * calls.
     */
    internal var mAdapter: MessageAdapter? = null

    /* 无聊天记录 */
    private var mNoMsgIv: ImageView? = null
    /**
     * Together with mNoMsgIv, forms the empty state that replaces the list for sessions of type 4
     * and after msgListIsEmpty. onHistoryMessageLoad hides both again once messages arrive.
     */
    private var mNoMsgTv: TextView? = null

    /* 彩蛋样式控件 */
    internal var mEggsLayout: IMEggsLayout? = null

    /* 底部操作栏 */
    internal var mBottomBarTopView: IMBottomBarTopTabView? = null
    /**
     * The older top banner. refreshTopView shows either it or mNewTopGroup, depending on which
     * session data is present, and sets the other to GONE.
     */
    private var mTopView: IMTopOperationView? = null

    /**
     * 新的topShowView
     */
    private var mNewTopGroup: IMTopShowGroup? = null

    /**
     * top浮动区域，同一时刻只能存在一个view
     */
    private var mTopFloatMoreView: FrameLayout? = null
    /**
     * The service whose view currently fills mTopFloatMoreView. It is kept so that
     * handleSessionUpdate can disable it and onViewDestroy can tear its view down.
     */
    private var floatTopService: IMFloatBarTopService? = null
    /**
     * initBottomBar links it to the bottom bar only when that bar is an IMConversationBottomBar.
     */
    internal var mRecommendEmojiView: IMRecommendEmojiView? = null
    /**
     * initBottomBar rebuilds it whenever the input mode changes. It stays null for type-4 sessions
     * and while the loading mask is shown, so every use goes through a null check.
     */
    internal var mBottomBar: IMBaseBottomBar? = null
    /**
     * onBackPressed and nextToComplainActivity detach it when leaving the complaint selection
     * state, and they make the normal bottom bar's view visible again.
     */
    var mIMComplainBottomBar: IMBaseBottomBar? = null

    /* title */
    private var mTitleBar: CommonTitleBar? = null

    /* 播报操作栏 */
    internal var mNotifyBarView: NotifyBarView? = null
    /**
     * handleBottomBarTop keeps this view, mNotifyBarView and mBottomBarTopView from showing
     * together. At most one of the three is made visible per call.
     */
    internal var mGagPromptView: IMGagPromptBarView? = null

    /* 弹框控件 */
    private var btsDialog: IMDialog? = null
    /**
     * Lifecycle controller attached to the host in initDialogControl and passed to the dialog show
     * calls.
     */
    private var mController: IMLifecycleHandler.Controller? = null
    /**
     * Becomes true at the end of the first onViewResume. Bottom bar actions only set
     * isSkipLoadOnResume after that point.
     */
    private var isFirstInit = false
    /**
     * One-shot flag. When it is set before leaving for another screen (a bottom bar action or the
     * picture preview), the next onViewResume skips the history reload and clears the flag.
     */
    private var isSkipLoadOnResume = false
    /**
     * Makes the first resume that finds an adapter call loadHistoryListOfInit. Later resumes call
     * loadHistoryList.
     */
    private var mInitFirstHistory = false

    /**
     * Makes sure the right icon's show event is reported at most once per layout instance, even
     * though refreshTitleBar runs on every session update.
     */
    private var hasShowRightIcon = false
    /**
     * The first time the new top group appears, the list scrolls to the bottom. Later refreshes
     * leave the scroll position alone.
     */
    private var hasShowTopView = false
    /**
     * The voice mode toast popup. showToast keeps at most one alive, and the handler dismisses it
     * after 2 s.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * A non-null value marks the receiver as registered. The register and unregister methods check
     * it, so a repeated call to either does nothing extra.
     */
    private var mAudioStreamReceiver: HeadsetPlugReceiver? = null

    /* 依赖项目数据  */
    private var imCustomContext: IMCustomContext? = null

    // 是否需要收起BottomBar
    @Volatile
    internal var mShouldShrinkBottomBar = true

    /**
     * Stops any audio playback on every headset plug broadcast, in either direction. The intent's
     * extras are not read.
     */
    class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (DEBUG) {
                IMLog.d(IMField.getTag(TAG), "onReceive() called with: context = [$context], intent = [$intent]")
            }
            IMBtsAudioHelper.stopPlaying()
        }
    }

    /**
     * 底部操作栏回调
     */
    private val mBottomBarListener = object : IMBaseBottomBar.BottomBarListener {
        // Filters the more-panel items and keeps their order. Items without a network control
        // entry always pass, and items with one pass only if the presenter enables them. For
        // example, [A (no control), B (control, disabled), C (control, enabled)] yields [A, C]. A
        // null list returns null, not an empty list.
        override fun interceptMoreAction(srcList: List<IMActionItem>?): List<IMActionItem>? {
            if (srcList == null) {
                IMLog.d("[interceptMoreAction] actionItems is null")
                return null
            }
            val returnActionItems: MutableList<IMActionItem> = ArrayList()
            for (item in srcList) {
                if (item.moreActionNetControlItem != null) {
                    if (mPresenter.enableMoreActionShow(item)) {
                        returnActionItems.add(item)
                    }
                } else {
                    returnActionItems.add(item)
                }
            }
            return returnActionItems
        }

        // Returns null when the host is gone, so the bottom bar gets no system actions in that
        // case.
        override fun getSystemAction(): List<IMActionItem>? {
            val activity = activity.get()
            return if (activity != null) {
                mPresenter.getSystemAction(activity)
            } else {
                null
            }
        }

        override fun getBottomGuideConfigList(): List<IMBottomGuideConfig>? {
            return mPresenter.btmGuideConfigList
        }

        // Whenever the preference asks for the top guide, this marks it through
        // hasShowTopViewGuide and shows it on the top view. The text is sent after that in every
        // case.
        override fun sendTextMessage(text: String?, type: Int, productType: Any?) {
            if (mTopView != null && IMPreference.getInstance(IMContextInfoHelper.getContext()).shouldShowTopGuide()) {
                IMPreference.getInstance(IMContextInfoHelper.getContext()).hasShowTopViewGuide()
                mTopView?.showGuideView(IMResource.getString(R.string.im_top_view_guide_text))
            }
            mPresenter.sendTextMessage(text, type, -1, productType)
        }

        // Only after the first resume does it arm the skip-reload flag. It then runs the tab
        // action on the host and collapses the bottom bar unless the action returned a view to
        // show inside it. If the host is gone, returnData is null, so the bar still collapses.
        override fun invokeTabAction(tabActionItem: IMTabActionItem?, invokeEnv: IMActionInvokeEnv): IMActionInvokeReturn? {
            if (tabActionItem != null) {
                if (isFirstInit) {
                    isSkipLoadOnResume = true
                }
                val activity = activity.get()
                val returnData = activity?.let { tabActionItem.invokeAction(it, invokeEnv) }
                if (returnData == null || returnData.containView == null) {
                    mBottomBar?.shrinkBottomBar()
                }
                return returnData
            }
            return null
        }


        // Forwards only the text and the limit to the layout's own dialog method, with no
        // description or image and a sourceType of -1. The listener's type argument is dropped.
        override fun showAddCustomWordDialog(text: String?, limit: Int, type: Int) {
            this@IMChatPageLayout.showAddCustomWordDialog(text, null, null, limit, -1)
        }

        override fun handleEvent() {
            IMBtsAudioHelper.stopPlaying()
        }

        // When the input field gains focus, the list jumps to its newest message.
        override fun onEditFocus() {
            scrollToBottomListItem()
        }

        // Type 3 is diverted to a street view message, and the typed content is not sent. Every
        // other type goes out as text with the given content.
        override fun onTextMessageSend(content: String?, im: Int, type: Int) {
            if (type == 3) {
                mPresenter.sendStreetViewMessage(339)
                return
            }

            mPresenter.sendTextMessage(content, im, type, null)
        }

        override fun onImageMessageSend(origin: String?, thumb: String?, w: Int, h: Int) {
            mPresenter.sendImageMessageNoDown(origin, thumb, w, h)
        }

        // Does nothing if the item is null or the host is gone. An item that wraps an inner item
        // runs the inner action with env, and the bar collapses unless that action returned a
        // view. Otherwise the item's own action runs with the session and business param, the bar
        // always collapses, and null is returned.
        override fun invokeAction(item: IMActionItem?, env: IMActionInvokeEnv?): IMActionInvokeReturn? {
            if (item != null && activity.get() != null) {
                if (isFirstInit) {
                    isSkipLoadOnResume = true
                }
                val item1 = item.item
                return if (item1 != null) {
                    val i = item1.invokeAction(activity.get(), env)
                    if (i == null || i.containView == null) {
                        mBottomBar?.shrinkBottomBar()
                    }
                    i
                } else {
                    item.invokeAction(activity.get(), mPresenter.getIMSession(), mPresenter.mIMBusinessParam)
                    mBottomBar?.shrinkBottomBar()
                    null
                }
            }
            return null
        }

        // duration arrives in milliseconds and is capped at AUDIO_RECORD_MAX_DURATION, then cut to
        // whole seconds by integer division. For example, 2999 ms becomes 2 s, and any length
        // above the cap becomes the cap divided by 1000.
        override fun sendVoiceMessage(filePath: String?, duration: Long) {
            val uri = IMFileHelper.getAudioFilePath(filePath)
            val seconds = (duration.coerceAtMost(IMChatHelper.AUDIO_RECORD_MAX_DURATION.toLong()) / 1000L).toInt()
            mPresenter.sendAudioMessage(uri, seconds)
        }

        override fun getBottomTabList(): List<IMSessionExtendInfo.BottomTabInfo>? {
            return mPresenter.getBottomTabList()
        }

        override fun sendEmoji(content: String?, type: String?, text: String?) {
            mPresenter.sendEmoji(content, type, text)
        }


    }

    /**
     * Returns early when the layout has no title bar. Because of that, refreshTitleBar, which
     * calls back here while mTitleBar is null, cannot recurse. A custom title view forces the
     * common layout, the global passenger style uses its own layout, and otherwise initResource
     * keeps the default.
     */
    private fun initTitleBar() {
        IMLog.d(TAG, "initTitleBar()")
        mTitleBar = mRootView?.findViewById(R.id.im_title_bar)
        if (mTitleBar == null) {
            return
        }
        // 标题栏自定义
        val titleCusView: IMTitleCusView? = imCustomContext?.let {
            IMCustomViewHelper.createIMTitleCusView(mPresenter.businessConfig, it)
        }
        mTitleBar?.setTitleCusView(titleCusView)
        if (titleCusView != null) {
            mTitleBar?.resetLayout(R.layout.im_common_title_bar)
        } else {
            if (IMStyleManager.getCurBusinessStyle() == IMStyleManager.Style.GLOBAL_PSG) {
                mTitleBar?.resetLayout(R.layout.im_common_title_bar_global_psg)
            } else {
                mTitleBar?.initResource()
            }
        }


        // Back in the title bar hides the soft keyboard first and then finishes the host.
        mTitleBar?.setLeftBackListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeSoftInput()
                finishHost()
            }
        })
        mTitleBar?.setTitleConfig(mPresenter.businessConfig)
        refreshTitleBar()
        // The voice button config goes to the bottom bar. This works because
        // onViewCreateLoadDataAfter builds the bar before calling initTitleBar, and
        // handleSessionUpdate repeats the same step later.
        val businessConfig = mPresenter.businessConfig
        if (businessConfig != null) {
            val configVoiceIcon = businessConfig.configVoiceIcon
            if (configVoiceIcon != null) {
                mBottomBar?.setVoiceBtnClickListener(configVoiceIcon)
            }
        }
    }

    /**
     * A drop of the layout's bottom edge by more than a third of the window height counts as a
     * shrink. For example, with an 1800 px window the threshold is 600, so a bottom edge moving
     * from 1700 to 1000 (a drop of 700) scrolls the list. A bottom of zero, before or after the
     * change, is ignored.
     */
    private val mLayoutChangeListener: View.OnLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val host = activity.get()
        if (host != null) {
            val threshold = IMViewUtil.getWindowHeight(host) / 3
            // 布局高度明显缩小（如弹出键盘）时滚动到底部
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > threshold) {
                scrollToBottomListItem()
            }
        }
    }

    /**
     * Limits the phone guide in applyPhoneLocalConfig to one showing per layout instance.
     */
    private var isMenuGuideShow = false

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * layout. handleMessage acts only on HIDE_VOICE_CHANNEL_TOAST, while posted Runnables run as
     * usual.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == HIDE_VOICE_CHANNEL_TOAST) {
                if (popupWindow != null && popupWindow!!.isShowing) {
                    try {
                        popupWindow?.dismiss()
                        popupWindow = null
                    } catch (e: Exception) {
                        IMLog.e(e)
                    }
                }
            }
        }
    }

    /**
     * scrollToPosition brings the last item into view, but a tall item may show only partly. The
     * task 500 ms later scrolls a further 1500 px, which RecyclerView stops at the list's end, and
     * re-arms mShouldShrinkBottomBar. The task is posted even when the list is empty.
     */
    private fun scrollToBottomListItem() {
        val itemCount = mAdapter?.itemCount
        if (itemCount != null && itemCount > 0) {
            mRecyclerView?.scrollToPosition(itemCount - 1)
        }
        val task: Runnable = object : Runnable {
            override fun run() {
                if (mRecyclerView != null) {
                    mRecyclerView?.scrollBy(0, 1500)
                }
                mShouldShrinkBottomBar = true
            }
        }
        val delayMillis: Long = 500
        handler!!.postDelayed(task, delayMillis)
    }

    /**
     * Type 4 sessions get the details default title without tracking. Every other session gets the
     * default user name, which is also reported with path code 4.
     */
    private fun setDefaultTitle() {
        if (mPresenter.getIMSession() != null) {
            val session = mPresenter.getIMSession()
            if (session != null && session.type == 4) {
                mTitleBar?.setTitle(IMResource.getString(R.string.im_details_activity_default_title))
                return
            }
        }
        val name = IMResource.getString(R.string.bts_user_default_name)
        OmegaUtil.trackTitleNamePath(name, mPresenter.getIMSession(), 4)
        mTitleBar?.setTitle(IMResource.getString(R.string.bts_user_default_name))
    }

    /**
     * Group sessions (type 2) show the name with the member count, so "Team" with groupNum 5
     * becomes "Team(5)". Other sessions show the name, or the nickname returned by a registered
     * push nickname callback. An empty name falls back to setDefaultTitle.
     */
    private fun refreshTitleBar() {
        if (mTitleBar == null) {
            initTitleBar()
        }
        val session = mPresenter.getIMSession()
        if (session != null) {
            IMLog.d(TAG, "refreshTitleBar type = " + session.type + "  num = " + session.groupNum)
            if (TextUtils.isEmpty(session.sessionName)) {
                setDefaultTitle()
            } else {
                if (session.type == 2) {
                    val titleText = session.sessionName + "(" + session.groupNum + ")"
                    mTitleBar?.setTitle(titleText)
                } else {
                    OmegaUtil.trackTitleNamePath(null, session, 3)
                    val callback = IMFloatWindowController.mCustomPushNickNameCallback
                    if (callback != null) {
                        val pushNickName = callback.getFloatCustomPushNickName(session.sessionName, session.businessId)
                        mTitleBar?.setTitle(pushNickName)
                    } else {
                        mTitleBar?.setTitle(session.sessionName)
                    }
                }
            }
            mTitleBar?.setTitleTag(session.titleTag)
            // The subtitle is only set when titleExtendInfo is non-empty. Otherwise the subtitle
            // already on the title bar is left as it is.
            var extendSessionInfo = session.extendSessionInfo
            if (extendSessionInfo != null)
                if (!TextUtils.isEmpty(extendSessionInfo.titleExtendInfo)) {
                    mTitleBar?.setSubTitle(extendSessionInfo.titleExtendInfo)
                }
            extendSessionInfo = session.extendSessionInfo
            val slink = extendSessionInfo?.slink
            // Right side precedence: a group session or a non-empty slink shows the personal icon.
            // Otherwise the business config's right icon is used if it can show, and after that
            // the local phone config.
            if (session.type == 2 || !TextUtils.isEmpty(slink)) {
                mTitleBar?.setRightImg(R.drawable.im_home_nav_my)
                val drawableParams = mTitleBar?.rightTextView
                drawableParams?.contentDescription = IMResource.getString(R.string.im_accessibility_personal)
            } else {
                mTitleBar?.hideRightImg()
                val businessConfig = mPresenter.businessConfig
                val configShowIcon = businessConfig?.configShowIcon
                IMLog.d(TAG, "configShowIcon.canShowRightIcon:${configShowIcon?.canShowRightIcon()}")
                if (configShowIcon != null && configShowIcon.canShowRightIcon()) {
                    // The show event is reported once, even though refreshTitleBar sets the icon
                    // and listener again on each session update.
                    if (!hasShowRightIcon) {
                        IMTraceUtil.addBusinessEvent("pub_ddim_service_ling_icon_sw").report()
                        hasShowRightIcon = true
                    }
                    mTitleBar?.setRightImg(IMResource.getDrawableID(R.drawable.im_mini_phone_icon))
                    val activity = activity.get()
                    if (activity != null) {
                        mTitleBar?.setRightImgHeight(IMViewUtil.dp2px(activity, 16f))
                        mTitleBar?.setRightImgWidth(IMViewUtil.dp2px(activity, 16f))
                    }
                    mTitleBar?.setRightImgBottomText(IMResource.getString(R.string.im_call))
                    mTitleBar?.setRightRlClickListener(View.OnClickListener {
                        val currentActivity = this@IMChatPageLayout.activity.get()
                        if (currentActivity != null) {
                            IMLog.d(TAG, "configShowIcon onclick")
                            IMTraceUtil.addBusinessEvent("pub_ddim_service_ling_icon_ck").report()
                            configShowIcon.onRightIconClick(currentActivity, mTitleBar?.rightImg)
                        }
                    })
                } else {
                    // Only reached when no config icon applies. Either a phone number or the
                    // showChatTitleRightIcon flag is enough to try the local phone icon.
                    if (!TextUtils.isEmpty(mPresenter.mIMBusinessParam.phoneNum) || mPresenter.mIMBusinessParam.showChatTitleRightIcon) {
                        applyPhoneLocalConfig()
                    }
                }


            }
        }
    }


    /**
     * Repeats the caller's check with one extra condition: without a phone number, the flag alone
     * only counts when a business config exists. A click sends the phone number to onClickPhone
     * and then calls onChatTitleRightIconClick, and both are skipped when the config is null.
     */
    private fun applyPhoneLocalConfig() {
        val businessConfig = mPresenter.businessConfig
        if (TextUtils.isEmpty(mPresenter.mIMBusinessParam.phoneNum) && (businessConfig == null || !mPresenter.mIMBusinessParam.showChatTitleRightIcon)) {
            return
        }
        mTitleBar?.setRightImg(IMResource.getDrawableID(R.drawable.im_titlebar_call_phone))
        mTitleBar?.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = activity.get()
                if (activity != null) {
                    businessConfig?.onClickPhone(activity, mPresenter.mIMBusinessParam.phoneNum)
                    businessConfig?.onChatTitleRightIconClick(activity, mTitleBar?.rightImg)
                }
            }
        })
        if (!isMenuGuideShow) {
            // The guide needs non-empty guide text and a per-user preference saying it has not
            // been shown. The dismiss listener is set to ApplyPhoneGuideDismissListener.
            if (!TextUtils.isEmpty(mPresenter.mIMBusinessParam.phoneFuncGuide) && !IMPreference.getInstance(IMContextInfoHelper.getContext()).isPhoneGuideShow(IMContextInfoHelper.getUid())) {
                isMenuGuideShow = true
                val imSimpleGuideView = IMSimpleGuideView.Builder(IMContextInfoHelper.getContext()).isShowForkView(true).setGuideText(mPresenter.mIMBusinessParam.phoneFuncGuide)
                        .setTargetView(mTitleBar?.rightTextView).setOutsideTouchable(true).setMaxWordNumSingleLine(16).setLayoutGravity(2)
                        .setGrivaty(3).setDismissListener(ApplyPhoneGuideDismissListener).create()
                imSimpleGuideView.show()
            }
        }
    }

    /**
     * 锁定消息列表高度
     */
    private fun lockRecycleHeight() {
        // Fixes the content view at its current pixel height with zero weight, so the parent
        // LinearLayout stops resizing it when sibling views change size. unLockRecycleHeight
        // undoes this. The parent must use LinearLayout.LayoutParams for the cast to hold.
        if (mContentView == null) {
            return
        }
        val height = mContentView!!.height
        val params = mContentView!!.layoutParams as LinearLayout.LayoutParams
        params.height = height
        params.weight = 0.0f
        mContentView!!.layoutParams = params
    }

    /**
     * 底部：聊天按钮
     */
    private fun initBottomBar(bottomBarType: Int) {
        // Type 4 sessions have no input bar, so any existing bar is detached and the method
        // returns without building one.
        IMLog.d(TAG, "initBottomBar bottomBarType=$bottomBarType")
        val session = mPresenter.getIMSession()
        if (session != null && session.type == 4) {
            if (mBottomBar != null) {
                mBottomBar!!.dettachFromParent()
                mBottomBar = null
            }
            return
        }
        // A previous bar is destroyed before a new one is built, so at most one bar is ever
        // attached to the layout.
        if (mBottomBar != null) {
            mBottomBar!!.onDestroyView()
            mBottomBar = null
        }
        // Shows the loading mask instead of a bar in three cases: no session, no extend info, or
        // input 2 with no recommendation text in the session or in IMInnerData. mBottomBar then
        // stays null until handleBottomBarWhileSessionChanged or onSessionStatusErrorChanged calls
        // this again.
        if (session == null || session.extendSessionInfo == null || (session.extendSessionInfo.input == 2 && TextUtils.isEmpty(session.recommendString) && TextUtils.isEmpty(IMInnerData.getInstance().getRecommendInfo(session.sessionId)))) {
            mLoadingView?.visibility = View.VISIBLE
            val img = mLoadingView?.findViewById<IMLoadingView>(R.id.im_detailes_loading_icon)
            img?.visibility = View.VISIBLE
            img?.startLoading()
            val loadingText = mLoadingView?.findViewById<TextView>(R.id.im_detailes_loading_text)
            loadingText?.visibility = View.GONE
            return
        } else if (mLoadingView != null && mLoadingView!!.isShown()) {
            mLoadingView?.visibility = View.GONE
        }
        // An IM request is turned into BTS when input is 2, and a BTS request stays BTS. For
        // example, initBottomBar(BOTTOM_BAR_FLAG_IM) with input 2 goes on to look up the business
        // config's bottom bar class.
        var bottomFactoryType = bottomBarType
        if (bottomFactoryType == BOTTOM_BAR_FLAG_IM) {
            val inputStatus = if (session.extendSessionInfo == null) 0 else session.extendSessionInfo.input
            bottomFactoryType = if (inputStatus == 2) {
                BOTTOM_BAR_FLAG_BTS
            } else {
                BOTTOM_BAR_FLAG_IM
            }
        }

        var bottomBarClassName: String? = null
        if (bottomFactoryType == BOTTOM_BAR_FLAG_BTS) {
            val businessConfig: IMBusinessConfig? = mPresenter.businessConfig
            bottomBarClassName = businessConfig?.bottomBarClass
            IMLog.d("IMBottomBar", "拿到的类名" + bottomBarClassName)
        }

        // 接入自定义UI
        var messagePageBottomBarClassName: String? = null
        // Class precedence: first the custom message page bottom view's class, then the business
        // config class (for BTS only), then IMConversationBottomBar. A business class that fails
        // to instantiate falls back to IMConversationBottomBar.
        val customContext = imCustomContext
        if (customContext != null) {
            val imMessagePageBottomBarCusView: IMMessagePageBottomBarCusView? = IMCustomViewHelper.createIMMessagePageBottomCusView(mPresenter.businessConfig, customContext)
            if (imMessagePageBottomBarCusView != null) {
                messagePageBottomBarClassName = imMessagePageBottomBarCusView.className
            }
        }

        // With no host, no bar is created and mBottomBar stays null. The safe calls below then do
        // nothing.
        val activity = activity.get()
        if (messagePageBottomBarClassName != null) {
            IMLog.d(TAG, "[initBottomBar] use IMMessagePageBottomBarCusView messagePageBottomBarClassName = $messagePageBottomBarClassName")
            if (activity != null) {
                mBottomBar = IMBaseBottomBar.instantiate(activity, messagePageBottomBarClassName)
            }
        } else {
            if (TextUtils.isEmpty(bottomBarClassName)) {
                IMLog.d(TAG, "[initBottomBar] use default IMBaseBottomBar")
                // 底部：聊天按钮
                if (activity != null) {
                    mBottomBar = IMBaseBottomBar.instantiate(activity, IMConversationBottomBar::class.java)
                }
            } else {
                IMLog.d(TAG, "[initBottomBar] use getBusinessConfig className = $bottomBarClassName")
                if (activity != null) {
                    mBottomBar = bottomBarClassName?.let { IMBaseBottomBar.instantiate(activity, it) }
                    if (mBottomBar == null) {
                        // 底部：聊天按钮
                        mBottomBar = IMBaseBottomBar.instantiate(activity, IMConversationBottomBar::class.java)
                    }
                }
            }
        }
        // Bar data is only set when a business config exists. The source, parent and listener are
        // applied in every case.
        val config: IMBusinessConfig? = mPresenter.businessConfig
        if (config != null) {
            mBottomBar?.setBottomBarData(session, mPresenter.mIMBusinessParam, config, mPresenter.businessId)
        }
        mBottomBar?.setActivityFrom(mSource)

        // 对话界面父容器
        val layout: LinearLayout? = mRootView?.findViewById(R.id.bts_im_layout)
        mBottomBar?.attachToParent(layout)
        mBottomBar?.setBottomBarListener(mBottomBarListener)

        // Only the conversation bar can bind the emotion input detector to mContentView and take
        // the recommend emoji view. Custom bar classes skip both steps.
        if (mBottomBar is IMConversationBottomBar && this.activity.get() != null) {
            (mBottomBar as IMConversationBottomBar).bindEmotionInputDetector(this.activity.get(), mContentView)
            //连接推荐表情
            (mBottomBar as IMConversationBottomBar).setRecommendEmojiView(mRecommendEmojiView)
        }
        // Order: the bar first gets its create callback, then the current session status, then the
        // session's recommendation string.
        mBottomBar?.onActivityCreate()
        mBottomBar?.onStatusChanged(session)
        mBottomBar?.setRecommendInfo(session.recommendString)
    }

    /**
     * 注册headset广播
     */
    private fun registerHeadsetReceiver() {
        // Also called on each resume. The field check turns a second registration into a no-op,
        // and any failure is only printed.
        try {
            if (mAudioStreamReceiver != null) {
                return
            }
            mAudioStreamReceiver = HeadsetPlugReceiver()
            // HEADSET_PLUG is a sticky broadcast, so registering delivers the last sticky intent
            // straight away. onReceive, and with it stopPlaying, can therefore run on each
            // registration.
            val intentFilter = IntentFilter("android.intent.action.HEADSET_PLUG")
            // If the host is already gone, the field is set but nothing is registered. The next
            // unRegisterHeadsetReceiver then just clears the field.
            activity.get()?.registerReceiver(mAudioStreamReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 去注册headset广播
     */
    private fun unRegisterHeadsetReceiver() {
        // Unregisters from the current host and clears the field, which lets a later resume
        // register again.
        try {
            if (mAudioStreamReceiver != null) {
                activity.get()?.unregisterReceiver(mAudioStreamReceiver)
                mAudioStreamReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示Toast,目前用于显示语音信息的
     */
    internal fun showToast(messageId: Int, imageId: Int) {

        // Replaces any visible toast popup with a new one at the top right of the chat layout (top
        // left in RTL), 77 dp from the top. The handler dismisses it 2 s later. It is only shown
        // when the layout has a window token and the host is not finishing, because a PopupWindow
        // needs an attached window.
        if (popupWindow != null && (popupWindow?.isShowing) == true) {
            popupWindow?.dismiss()
            popupWindow = null
        }
        if (mRootView?.findViewById<View>(R.id.bts_im_layout)?.windowToken != null) {
            if (activity.get() != null && (activity.get()?.isFinishing) == false) {
                val layoutInflater = activity.get()?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = layoutInflater.inflate(R.layout.bts_im_change_voice_mode_toast, null)
                popupWindow = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val messageTv = view.findViewById<View>(R.id.toast_message) as TextView
                val messageIcon = view.findViewById<View>(R.id.toast_img) as ImageView
                messageTv.text = IMResource.getString(messageId)
                messageIcon.setImageResource(imageId)
                popupWindow?.isFocusable = false
                val rootView: View? = mRootView?.findViewById<View>(R.id.bts_im_layout)
                if (IMRTLUtils.isRTLLayout()) {
                    popupWindow?.animationStyle = R.style.btsVoiceChangeStyleRTL
                    activity.get()?.let { popupWindow?.showAtLocation(rootView, Gravity.TOP or Gravity.LEFT, 0, IMViewUtil.dp2px(it, 77f)) }
                } else {
                    popupWindow?.animationStyle = R.style.btsVoiceChangeStyle
                    activity.get()?.let { popupWindow?.showAtLocation(rootView, Gravity.TOP or Gravity.RIGHT, 0, IMViewUtil.dp2px(it, 77f)) }
                }
                // The delayed message reaches the handler, which dismisses the popup and clears
                // the field only if it is still showing.
                handler!!.sendEmptyMessageDelayed(HIDE_VOICE_CHANNEL_TOAST, 2000)
            }
        }
    }

    /**
     * 初始化 监听 传感器
     */
    private fun initSensor() {
        // The callback is created with a reference to this layout.
        IMBtsAudioHelper.initSensorModle(InitSensorCallback(this))
    }

    /**
     * 初始化messagePage
     *
     * @param width
     * @param height
     */
    private fun initViews(width: Int?, height: Int?): Boolean {
        // Returns false when the host is gone or the layout has no RecyclerView. In the second
        // case the host is finished, and onViewCreateLoadDataAfter stops without building the rest
        // of the page.
        IMLog.d(TAG, "initViews()")
        if (activity.get() == null) {
            IMLog.d(TAG, "activity get is null")
            return false
        }
        IMLog.d(TAG, "[initViews] width=$width , height=$height")
        // The root was inflated with no parent, so its XML layout params were dropped. An explicit
        // size is applied only when both width and height are given.
        if (width != null && height != null) {
            val rootParams = FrameLayout.LayoutParams(width, height)
            rootParams.height = height
            rootParams.width = width
            mRootView?.layoutParams = rootParams
        }
        mRecyclerView = mRootView?.findViewById<View>(R.id.im_conversation_recyclerview) as? RecyclerView
        if (mRecyclerView == null) {
            IMLog.d(TAG, "[initViews] mRecyclerView is null")
            finishHost()
            return false
        }
        mContentView = mRootView?.findViewById(R.id.im_content_view)

        //初始化彩蛋
        mEggsLayout = mRootView?.findViewById(R.id.im_eggs_layout)
        mRecommendEmojiView = mRootView?.findViewById(R.id.im_conversation_recommond_view)

        // 加载中遮罩
        mLoadingView = mRootView?.findViewById(R.id.im_detailes_loading_view)

        // 对话界面父容器
        val layout = mRootView?.findViewById<View>(R.id.bts_im_layout) as? LinearLayout
        // The background color comes from the custom skin's RecyclerView color when there is one.
        // Otherwise the default activity color is used.
        val config: IBaseCusMessagePageBgSkin? = mCusResBuilder?.messagePageBgSkin
        val bgColorRes = config?.getRecyclerViewBgColorRes()
        if (bgColorRes != null) {
            layout?.setBackgroundColor(IMResource.getColor(bgColorRes))
        } else {
            layout?.setBackgroundColor(IMResource.getColor(R.color.im_nomix_activity_bg_color))
        }
        layout?.addOnLayoutChangeListener(mLayoutChangeListener)
        // 消息列表适配器
        mAdapter = MessageAdapter(activity.get(), mAdapterListener, 20, mPresenter.businessId, mPresenter.getIMSession(), imCustomContext)

        // The adapter is registered globally with IMManager so other components can reach it, and
        // onViewDestroy removes it again.
        IMManager.getInstance().setmMessageAdapter(mAdapter)
        val businessConfig = mPresenter.businessConfig
        mAdapter?.isShowPeerAvatar(businessConfig != null && businessConfig.isShowPeerAvatar)
        val session = mPresenter.getIMSession()
        mAdapter?.setSessionInfo(session != null && session.supportMsgReadStatus, session != null && session.supportTranslate)
        // Gives the adapter the session id, trace order id and trace extra used for rendering
        // cards. handleSessionUpdate refreshes these values.
        mAdapter?.updateRenderCardEnv(mPresenter.getIMSessionId(), IMParamUtil.getTraceOrderId(mPresenter.mIMBusinessParam, mPresenter.getIMSession()),
                IMParamUtil.getTraceExtra(mPresenter.mIMBusinessParam, mSource))
        val linearLayoutManager = LinearLayoutManager(activity.get())
        mRecyclerView?.layoutManager = linearLayoutManager
        mRecyclerView?.setOnTouchListener(onTouchListener)
        mRecyclerView?.adapter = mAdapter
        // With no item animator, changes such as read status updates redraw at once without fade
        // or move animations.
        mRecyclerView?.itemAnimator = null
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any scroll state change hides the adapter's popup. The start of a drag shrinks the
            // bar once. When the list goes idle, audio loads for the visible range, and when the
            // first item is visible and the adapter allows it, older history is requested from
            // listMinPosition with forward false.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                mAdapter?.hidePopup()
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mShouldShrinkBottomBar && mBottomBar != null) {
                        mBottomBar?.shrinkBottomBarByRecycle()
                        mShouldShrinkBottomBar = false
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItem = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    val lastVisibleItem = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                    if (firstVisibleItem != null && lastVisibleItem != null) {
                        mAdapter?.loadAudio(firstVisibleItem, lastVisibleItem)
                    }
                    if (mAdapter != null && mAdapter!!.canLoadHistory() && firstVisibleItem != null && firstVisibleItem == 0) {
                        val position: Long? = mAdapter?.listMinPosition
                        position?.let {
                            mPresenter.loadHistoryList(it, false)
                        }

                    }
                }
            }

            // On every scroll step, each visible message except type 107 is added to the
            // presenter's omegaUpSet. Exceptions from this pass are logged and the scroll
            // continues.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    val firstVisibleItem = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    val lastVisibleItem = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                    if (firstVisibleItem != null && lastVisibleItem != null) {
                        for (i in firstVisibleItem..lastVisibleItem) {
                            val message = mAdapter?.getItem(i) ?: continue
                            if (message.type == 107) {
                                continue
                            }
                            mPresenter.omegaUpSet?.add(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    IMLog.d(TAG, "mRecyclerView onScrolled() fail:" + e.message)
                }
            }
        })

        // 无聊天记录
        mNoMsgIv = mRootView?.findViewById<View>(R.id.im_no_msg_iv) as ImageView
        mNoMsgTv = mRootView?.findViewById<View>(R.id.im_no_msg_tv) as TextView

        // Type 4 sessions start on the empty state. Every other case, including a missing session
        // or type, shows the list and the eggs layout.
        if (mPresenter.getIMSession() == null || (mPresenter.getSessionType() == null || (mPresenter.getSessionType() != 4))) {
            IMViewUtil.hide(mNoMsgIv)
            IMViewUtil.hide(mNoMsgTv)
            mRecyclerView?.visibility = View.VISIBLE
            mEggsLayout?.visibility = View.VISIBLE
            IMLog.d(TAG, "IMview bg gone mSession = " + mPresenter.getSessionType())
        } else {
            IMViewUtil.show(mNoMsgIv)
            IMViewUtil.show(mNoMsgTv)
            mRecyclerView?.visibility = View.GONE
            mEggsLayout?.visibility = View.GONE
            mNoMsgIv?.setImageResource(IMResource.getDrawableID(R.drawable.im_nomix_no_history_msg))
            mNoMsgTv?.text = IMResource.getString(R.string.im_nomix_no_history_msg_text)
            IMLog.d(TAG, "IMview has set bg")
        }

        // The single-chat background is applied to the root only when its resource id is positive.
        // Errors from the resource helper are logged and the background is left unchanged.
        if (mPresenter.getSessionType() == null || mPresenter.getSessionType() != 4) {
            try {
                val builder: IMCustomResBuilder = IMCustomResHelper.get(mPresenter.businessConfig)
                val singleChatBgRes = builder.singleChatBackgroundRes
                if (singleChatBgRes > 0) {
                    mRootView?.setBackgroundResource(singleChatBgRes)
                }
            } catch (e: java.lang.Exception) {
                IMLog.e(TAG, e)
            }
        }
        return true
    }

    /**
     * Returns false, so the RecyclerView still receives every touch. Only an ACTION_DOWN while the
     * flag is armed shrinks the bar, and it then disarms the flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    var onTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if (mShouldShrinkBottomBar) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (mBottomBar != null) {
                        mBottomBar?.shrinkBottomBarByRecycle()
                        mShouldShrinkBottomBar = false
                        IMLog.d(TAG, "onTouchListener")
                    }
                }
            }
            return false
        }

    }


    /**
     * Returns without hiding anything when no view has focus. A missing host makes the cast to
     * InputMethodManager throw, and the catch logs that.
     */
    private fun closeSoftInput() {
        try {
            val imm = activity.get()?.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            if (activity.get()?.currentFocus == null) return
            imm.hideSoftInputFromWindow(activity.get()?.currentFocus?.applicationWindowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            IMLog.e(TAG, "[closeSoftInput]", e)
        }
    }

    /**
     * Does nothing when no main class is configured. FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * main activity instance forward and finishes the activities above it in the task.
     */
    private fun startMainActivity() {
        if (IMContextInfoHelper.getAppMainClass() == null) {
            return
        }
        val activity = activity.get()
        if (activity != null) {
            val intent = Intent(activity, IMContextInfoHelper.getAppMainClass())
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    /**
     * Parses the string with Intent.getIntent, forces the VIEW action and starts the intent 500 ms
     * later through the handler. In skipToMainActivity this runs after the main activity has been
     * launched. A string that cannot be parsed, or a launch that fails, is only logged.
     */
    private fun switchBranch(uri: String?) {
        try {
            val switchIntent = Intent.getIntent(uri)
            switchIntent.action = "android.intent.action.VIEW"
            handler!!.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        activity.get()?.startActivity(switchIntent)
                    } catch (e: Exception) {
                        IMLog.e(TAG, "switchBranch", e)
                    }
                }
            }, 500)
        } catch (e: URISyntaxException) {
            IMLog.e(TAG, "switchBranch", e)
        }
    }

    /**
     * Order: attach the dialog controller, register the headset receiver, then inflate the root.
     * The views inside it are wired later in onViewCreateLoadDataAfter, once the presenter has
     * data.
     */
    override fun onViewCreate() {
        initDialogControl()
        registerHeadsetReceiver()
        mRootView = LayoutInflater.from(activity.get()).inflate(R.layout.im_activity_message, null) as? FrameLayout

    }

    /**
     * The controller is only attached while the host still exists. Otherwise mController stays
     * null for later dialog calls.
     */
    private fun initDialogControl() {
        IMLog.d(TAG, "initDialogControl()")
        if (activity.get() != null) {
            mController = IMLifecycleHandler.attach(activity.get()!!)
        }
    }

    /**
     * The order matters. imCustomContext and mCusResBuilder must exist before initViews, which
     * passes the context to the adapter and reads the skin. The top and bar views are found before
     * initBottomBar. initBottomBar runs before initTitleBar so the voice config reaches the bar,
     * and the page-show report comes last.
     */
    override fun onViewCreateLoadDataAfter(width: Int?, height: Int?) {
        IMLog.d(TAG, "onViewCreate()")
        imCustomContext = IMCustomContext(mPresenter.getIMSession(), mPresenter.mIMBusinessParam)
        mCusResBuilder = IMCustomResHelper.get(mPresenter.businessConfig)
        if (!initViews(width, height)) {
            return
        }
        initTopView()
        initOpenNotifyBar()
        initGagPromptView()
        initBottomBarTopView()
        initFloatMoreTopView()

        initBottomBar(BOTTOM_BAR_FLAG_IM)
        initSensor()
        initTitleBar()
        reportOmegaSource()

    }

    /**
     * Both top views are cast as non-null, so the layout must contain them. The old top view is
     * only initialized when a session and a custom context exist.
     */
    private fun initTopView() {
        IMLog.d(TAG, "initTopView()")
        mTopView = mRootView?.findViewById<View>(R.id.im_top_operation_view) as IMTopOperationView
        mNewTopGroup = mRootView?.findViewById<View>(R.id.im_top_show_view) as IMTopShowGroup
        val session = mPresenter.getIMSession()
        val customContext = imCustomContext
        if (session != null && customContext != null) {
            mTopView?.init(session, customContext)
        }
    }

    private fun initOpenNotifyBar() {
        IMLog.d(TAG, "initOpenNotifyBar()")
        mNotifyBarView = mRootView?.findViewById(R.id.im_notify_bar_view)
    }

    private fun initGagPromptView() {
        IMLog.d(TAG, "initGagPromptView()")
        mGagPromptView = mRootView?.findViewById(R.id.im_gag_prompt_view)
    }

    private fun initBottomBarTopView() {
        IMLog.d(TAG, "initBottomBarTopView()")
        mBottomBarTopView = mRootView?.findViewById(R.id.im_bottom_top_tab_view)
    }

    /**
     * Returns true only when the data is present, the session exists and is enabled, and
     * data.isAllNonZero() holds. A null argument returns false.
     */
    fun dealBottomBarTopShow(data: BottomBarTopTabData?): Boolean {
        if (data != null) {
            val session = mPresenter.getIMSession()
            if (session != null && session.sessionEnable && data.isAllNonZero()) {
                return true
            }
        }
        return false
    }

    private fun initFloatMoreTopView() {
        IMLog.d(TAG, "initFloatMoreTopView()")
        mTopFloatMoreView = mRootView?.findViewById(R.id.im_float_more_view)
    }

    /**
     * The dialog is shown only when the host is a FragmentActivity. It is kept in btsDialog so
     * onViewDestroy can dismiss it.
     */
    override fun showBtsLocationDialog(locationAlter: String, callback: IMDialog.Callback) {
        val activity = activity.get()
        if (activity != null) {
            btsDialog = IMDialogFactory.getConfirmDialog(activity, IMResource.getDrawableID(R.drawable.im_dialog_icon_location), locationAlter,
                    IMResource.getString(R.string.alert_ok),
                    IMResource.getString(R.string.alert_cancel), callback)
            if (activity is FragmentActivity && btsDialog != null) {
                btsDialog!!.show(mController, activity.supportFragmentManager, "show_location")
            }
        }
    }

    /**
     * Switches to the empty state: the list and eggs layout are hidden, and the no-history image
     * and text are shown.
     */
    override fun msgListIsEmpty() {
        mNoMsgIv?.visibility = View.VISIBLE
        mNoMsgTv?.visibility = View.VISIBLE
        mRecyclerView?.visibility = View.GONE
        mEggsLayout?.visibility = View.GONE
        mNoMsgIv?.setImageResource(IMResource.getDrawableID(R.drawable.im_nomix_no_history_msg))
        mNoMsgTv?.text = IMResource.getString(R.string.im_nomix_no_history_msg_text)

        IMLog.d("IMview", "has set empty bg")
    }

    /**
     * 上报会话页展示埋点
     */
    private fun reportOmegaSource() {
        // Skipped until the session has extend info. uid clears bit 48 of the peer id, since
        // 0x1000000000000 equals 1 shl 48. type is 1 only when peerUid shifted right by 48 equals
        // 1, otherwise 2. For example, (1 shl 48) + 42 gives type 1 and 42 gives type 2.
        val session = mPresenter.getIMSession()
        if (session?.extendSessionInfo == null) return
        val options = HashMap<String, Any?>()
        options["prod"] = mPresenter.businessId
        options["uid"] = IMSession.getPeerId(session.userIds) and 0x1000000000000L.inv()
        options["app"] = activity.get()?.packageName
        options["sou"] = mSource
        options["order_id"] = imCustomContext?.orderId
        options["route_id"] = imCustomContext?.routeId
        options["type"] = if (session.peerUid shr 48 == 1L) 1 else 2
        options["input"] = session.extendSessionInfo?.input
        OmegaUtil.trackIMEvent("ddim_xq_all_detail_ck", options)
        // Type 4 sessions report the service item event with the session id. Other sessions report
        // the dialog event with the client package and trace order id.
        if (session.type == 4) {
            IMTraceUtil.addBusinessEvent("ddim_service_item_sw").add("product_id", session.businessId).add("no_appid", session.peerUid)
                    .add("send_uid", session.peerUid).add("msg_serv_id", session.sessionId).add("from", mSource).report()
        } else {
            IMTraceUtil.addBusinessEvent("ddim_message_dialog_sw").add("product_id", session.businessId).add("client_type", IMContextInfoHelper.getPackageName())
                    .add("send_uid", session.peerUid).add("from", mSource)
                    .add("order_id", IMParamUtil.getTraceOrderId(mPresenter.mIMBusinessParam, session)).report()
        }
    }

    /**
     * Listeners are notified only when the host is a FragmentActivity. The adapter's last message
     * is saved through the presenter, and audio, recording and tip toasts are stopped so nothing
     * keeps running while the page is in the background.
     */
    override fun onViewPause() {
        val activity = activity.get()
        if (activity is FragmentActivity) {
            IMStageFeedBackListerManager.notifyListeners(activity,
                    IMStageFeedBack.IMStage.IM_CLEAR_UN_READ_COUNT_AFTER, null)
        }
        mBottomBar?.onPause()
        try {
            val imMessage = mAdapter?.lastMessage
            if (imMessage != null) {
                mPresenter.saveLastMsg(imMessage)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        unRegisterHeadsetReceiver()
        IMBtsAudioHelper.stopPlaying()
        IMBtsAudioHelper.cancelRecording()
        IMTipsToast.cancelAll()
    }

    /**
     * Registers the receiver again and, unless the skip flag is set, loads history from
     * listMaxPosition. The second argument is true for any position other than zero, so an adapter
     * reporting position 0 passes false. Setting the skip flag only costs one reload, because this
     * method clears it.
     */
    override fun onViewResume() {
        IMLog.d(TAG, "onViewResume()")
        registerHeadsetReceiver()
        if (!isSkipLoadOnResume) {
            IMLog.d(TAG, "[onViewResume] loadHistoryList")
            val position: Long? = mAdapter?.listMaxPosition
            if (position != null) {
                if (!mInitFirstHistory) {
                    mPresenter.loadHistoryListOfInit(position, position != 0.toLong())
                    mInitFirstHistory = true
                } else {
                    mPresenter.loadHistoryList(position, position != 0.toLong())
                }
            }
        } else {
            isSkipLoadOnResume = false
        }
        // Set after the first resume so that actions triggered during the initial load do not arm
        // the skip flag.
        isFirstInit = true
    }

    /**
     * Tears down in order: pending popup dismissal and popup, bottom bar, float service view,
     * sensor, adapter data and its IMManager registration, then scroll listeners, tracking, the
     * message popup, the dialog and the host callback.
     */
    override fun onViewDestroy() {
        if (handler?.hasMessages(HIDE_VOICE_CHANNEL_TOAST) == true) {
            handler?.removeMessages(HIDE_VOICE_CHANNEL_TOAST)
        }
        popupWindow?.dismiss()
        popupWindow = null
        if (mBottomBar != null) {
            mBottomBar!!.onDestroy()
            mBottomBar = null
        }
        floatTopService?.viewDestroy()
        IMBtsAudioHelper.releaseSensorModle()
        if (mAdapter != null) {
            mAdapter!!.clearData()
            IMManager.getInstance().removemMessageAdapter(mAdapter)
            mAdapter = null
        }
        if (mRecyclerView != null) {
            mRecyclerView?.clearOnScrollListeners()
        }
        IMMsgOmega.getInstance().destory()
        IMMessageOperatePopup.onDestory()
        btsDialog?.dismiss()
        btsDialog = null
        hostCallBack = null
        IMExpoMtaManager.getInstance().clearExpoEvents()
    }

    /**
     * 消息列表item事件处理
     */
    private val mAdapterListener = IMChatPageLayoutAdapterListener(this)

    /**
     * Forwards the messages to the adapter so it can change their read status.
     */
    override fun onReadStatusChange(messages: List<IMMessage>) {
        IMLog.i("IMMessageReadStatusManager", "update msgs has send")
        mAdapter?.changeMsgReadStatus(messages)
    }

    /**
     * An empty result is still passed to the adapter as null. When older messages (forward false)
     * are inserted above, the view keeps its place: last visible 5 plus 20 inserted scrolls to 23.
     * Forward loads, or an unknown position, scroll to the bottom.
     */
    override fun onHistoryMessageLoad(messages: List<IMMessage>, forward: Boolean) {
        handler?.sendEmptyMessage(GET_MESSAGE_FINISH)
        if (IMTextUtil.isEmpty(messages) || messages.isEmpty()) {
            mAdapter?.loadHistoryList(null, forward)
            return
        }
        //如果空态，显示消息
        if (mNoMsgIv != null && mNoMsgIv!!.isShown()) {
            IMLog.d("IMview", "hide nomsg show review")
            mNoMsgIv!!.visibility = View.GONE
            mNoMsgTv?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
            mEggsLayout?.visibility = View.VISIBLE
        }
        //将历史消息插入到适当位置
        val lastVisibleItem = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
        val insertList = mAdapter?.loadHistoryList(messages, forward)

        if (!forward && lastVisibleItem != -1 && insertList != null && lastVisibleItem != null) {
            mRecyclerView?.scrollToPosition(insertList.size + lastVisibleItem - 2)
        } else {
            scrollToBottomListItem()
        }
    }

    /**
     * The new messages are not used directly. On the UI thread the page reloads forward from
     * listMaxPosition, so the adapter gets them through onHistoryMessageLoad.
     */
    override fun onReceive(newMessages: List<IMMessage>) {
        UiThreadHandler.post(object : Runnable {
            override fun run() {
                val posistion: Long? = mAdapter?.listMaxPosition
                posistion?.let {
                    mPresenter.loadHistoryList(posistion, true)
                }
            }
        })
    }

    /**
     * Swaps the spinner for the failure text in the loading mask. The mask itself stays as it is.
     */
    override fun onSessionOptionResultFail() {
        val img = mLoadingView?.findViewById<View>(R.id.im_detailes_loading_icon)
        img?.visibility = View.GONE
        val loadingText = mLoadingView?.findViewById<View>(R.id.im_detailes_loading_text)
        loadingText?.visibility = View.VISIBLE
    }

    /**
     * With a bar, only its status is refreshed. Without one, a new extend info carrying only
     * bottomText is built, the bar is optionally rebuilt, and then the new extend info replaces
     * the session's. Clearing floatingBar makes handleSessionUpdate disable the float service and
     * return before creating any float view.
     */
    override fun onSessionStatusErrorChanged(session: IMSession?, mode: Boolean) {
        IMLog.d(TAG, "[onSessionStatusChanged]")
        if (mBottomBar != null) {
            mBottomBar?.onStatusChanged(session)
        } else {
            val extendSessionInfo = IMSessionExtendInfo(null, null, 0, null, null, 0, null)
            extendSessionInfo.bottomText = session?.extendSessionInfo?.bottomText

            if (mode) {
                initBottomBar(BOTTOM_BAR_FLAG_IM)
            }
            session?.extendSessionInfo = extendSessionInfo
        }
        session?.floatingBar = null
        handleSessionUpdate(session)
        handleBottomBarTop(session?.extendSessionInfo)
    }

    /**
     * A null session is ignored. Otherwise the custom context, title, voice button, top view and
     * adapter render env are refreshed before the float bar is handled.
     */
    override fun handleSessionUpdate(session: IMSession?) {
        if (session == null) {
            return
        }
        // 更新 CustomContext
        imCustomContext?.setSession(session)
        refreshTitleBar()
        val businessConfig: IMBusinessConfig? = mPresenter.businessConfig
        if (businessConfig != null) {
            val configVoiceIcon = businessConfig.configVoiceIcon
            if (configVoiceIcon != null) {
                mBottomBar?.setVoiceBtnClickListener(configVoiceIcon)
            }
        }
        refreshTopView(session)
        mAdapter?.setSessionInfo(session.supportMsgReadStatus, session.supportTranslate)
        mAdapter?.updateRenderCardEnv(session.sessionId, IMParamUtil.getTraceOrderId(mPresenter.mIMBusinessParam, session), IMParamUtil.getTraceExtra(mPresenter.mIMBusinessParam, mSource))
        // A missing or empty float bar list disables the current service's view and stops here.
        val floatingBar = session.floatingBar
        if (floatingBar == null || floatingBar.isEmpty()) {
            floatTopService?.viewDisable()
            return
        }
        // Only one float view may occupy the area. If a view is already present, nothing new is
        // created, even when the session lists other types.
        val floatMoreView = mTopFloatMoreView ?: return
        if (floatMoreView.childCount > 0) {
            IMLog.w("已经存在一个view")
            return
        }
        // The first type for which the factory returns a service wins, and the loop ends there
        // even if viewCreate returns null. That service is still kept in floatTopService.
        val it = floatingBar.iterator()
        while (it.hasNext()) {
            val type = it.next()
            val service: IMFloatBarTopService? = IMFloatBarTopFactory.getIMFloatBarTopService(type.toString(), mPresenter.mIMBusinessParam.productId)
            if (service == null) continue
            floatTopService = service
            val wrapFloatBarTopData = WrapFloatBarTopData()
            wrapFloatBarTopData.setPayLoad(session.extendSessionInfo?.payload)
            wrapFloatBarTopData.setImId(mPresenter.mIMBusinessParam.productId)
            wrapFloatBarTopData.setSoid(mPresenter.mIMBusinessParam.getsOrderId())
            wrapFloatBarTopData.setUid(IMCommonContextInfoHelper.getUid())
            val wrapFloatView = service.viewCreate(activity.get(), wrapFloatBarTopData, IMChatPageLayoutFloatBarTopClick)
            if (wrapFloatView != null) {
                floatMoreView.removeAllViews()
                floatMoreView.addView(wrapFloatView)
            }
            break
        }
    }

    /**
     * Every callback in this object does nothing.
     */
    private object ViewCreateCallback : FloatViewCreateCallback {
        override fun openInnerUrl(url: String?, extra: Map<String, Any>?) {
        }

        override fun openOuterUrl(url: String) {
        }

        override fun removeSelf() {
        }
    }


    /**
     * Opens the camera picker on the host. The result goes to the host under request code 188.
     */
    override fun handleTakePhotoScheme() {
        IMLog.d(TAG, "[handleTakePhotoScheme]")
        val activity = activity.get()
        if (activity != null) {
            IMPictureSelector.create(activity).openCamera().maxImageSize(200).glideOverride(160, 160).compress(true).minimumCompressSize(100).forResult(188)
        }
    }

    /**
     * Precedence: topShowData with a style uses the new group and a white title background.
     * Otherwise operationBody fills the old view. Otherwise tipText builds a body whose link
     * formats the profile URI with the peer id (bit 48 cleared). With none of these, both views
     * are hidden.
     */
    private fun refreshTopView(session: IMSession?) {
        if (session == null) {
            return
        }
        val showData = session.topShowData
        if (showData != null && showData.style != null) {
            mTopView?.visibility = View.GONE
            mNewTopGroup?.visibility = View.VISIBLE
            mNewTopGroup?.setData(showData)
            //展示topView的时候，topBar是白色
            mTitleBar?.setTitleBackground(R.color.white)
            if (!hasShowTopView) {
                hasShowTopView = true
                scrollToBottomListItem()
            }
        } else {
            if (session.operationBody != null) {
                mTopView?.visibility = View.VISIBLE
                mNewTopGroup?.visibility = View.GONE
                mTopView?.setData(session.operationBody)
            } else {
                if (!TextUtils.isEmpty(session.tipText)) {
                    mTopView?.visibility = View.VISIBLE
                    mNewTopGroup?.visibility = View.GONE
                    val body = IMTopOperationBody()
                    val peerId = IMSession.getPeerId(session.userIds) and 0x1000000000000L.inv()
                    val context = activity.get()
                    if (context != null) {
                        val uriFormat = context.getString(R.string.im_user_profileweb_uri)
                        if (uriFormat != null) {
                            val uri = String.format(uriFormat, peerId, 103)
                            body.btnLink = uri
                        }
                    }
                    body.btnText = session.tipFol
                    body.tipText = session.tipText
                    mTopView?.setData(body)
                } else {
                    mTopView?.visibility = View.GONE
                    mNewTopGroup?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Order: a bar that handles back consumes it. Otherwise complaint selection mode is left and
     * the normal bars are restored. Only when neither applies is the host finished, and a failure
     * to finish is logged and reported.
     */
    override fun onBackPressed() {
        // BottomBar 自行处理返回时直接结束
        if (mBottomBar?.onBackPressed() == true) return
        if (mAdapter?.mChooseSwitch == true) {
            mIMComplainBottomBar?.dettachFromParent()
            mBottomBar?.bottomView?.visibility = View.VISIBLE
            val session = mPresenter.getIMSession()
            val info = session?.extendSessionInfo
            if (dealBottomBarTopShow(info?.bottomBarTopTabData)) {
                mBottomBarTopView?.visibility = View.VISIBLE
            }
            mAdapter?.outComplainStatus()
            mGagPromptView?.elevation = 1f
            mNotifyBarView?.elevation = 1f
            mBottomBarTopView?.elevation = 1f
            return
        }
        try {
            finishHost()
        } catch (e: Exception) {
            IMLog.e(e)
            IMTraceError.trackError("im_message_aty_back_fail", e)
        }
    }

    /**
     * Icon and text are set after show, on the toast that show displayed.
     */
    override fun showTips(iconRes: Int, tips: String) {
        val toast = IMTipsToast.makeText(IMContextInfoHelper.getContext(), tips, Toast.LENGTH_SHORT)
        toast.show()
        IMTipsToast.setIcon(toast, iconRes)
        IMTipsToast.setText(toast, tips)
    }

    /**
     * Appends the records, hides any item popup first and uses the delayed scroll so a tall last
     * item is fully revealed.
     */
    override fun push(chatRecord: List<IMMessage>?) {
        mAdapter?.hidePopup()
        mAdapter?.addItem(chatRecord)
        scrollToBottomListItem()
    }

    /**
     * Appends a single record and jumps straight to it without the delayed 1500 px scroll or
     * re-arming the shrink flag.
     */
    override fun refreshList(chatRecord: IMMessage) {
        IMLog.d(TAG, "[refreshList]")
        val list = ArrayList<IMMessage>()
        list.add(chatRecord)
        mAdapter?.addItem(list)
        val itemCount = mAdapter?.itemCount
        if (itemCount != null && itemCount > 0) {
            mRecyclerView?.scrollToPosition(itemCount - 1)
        }
    }

    /**
     * Locks the list height before opening the dialog. The dialog needs a business config with a
     * commonWordType and a live host, and the image support flag defaults to 0 when the session
     * lacks quick control info.
     */
    override fun showAddCustomWordDialog(word: String?, desc: String?, imageUrl: String?, lengthLimit: Int, sourceType: Int) {
        lockRecycleHeight()
        val businessConfig: IMBusinessConfig? = mPresenter.businessConfig
        val commonWordType = businessConfig?.commonWordType
        val supportImage = mPresenter.getIMSession()?.extendSessionInfo?.quickControl?.isSupportImage
        if (commonWordType != null && activity.get() != null) {
            IMAddCommonWordDialog.showWithImage(activity.get(), mPresenter.businessId, word, supportImage
                    ?: 0, desc, imageUrl, lengthLimit, commonWordType, sourceType, mPresenter.getIMSession()?.extendSessionInfo?.watermark)
        }
    }

    override fun refreshCustomCommonWord() {
        mBottomBar?.refreshCustomCommonWord()
    }

    /**
     * A null height falls back to scrollToBottomListItem, not to a zero scroll.
     */
    override fun smoothScrollMessageRecyclerView(scrollHeight: Int?) {
        IMLog.d(TAG, "[smoothScrollMessageRecyclerView] scrollHeight = $scrollHeight")
        if (scrollHeight != null) {
            mRecyclerView?.smoothScrollBy(0, scrollHeight)
        } else {
            scrollToBottomListItem()
        }
    }

    /**
     * A null url does nothing. Otherwise the main activity is launched at once, and the url's
     * intent follows 500 ms later.
     */
    override fun skipToMainActivity(url: String?) {
        if (url != null) {
            startMainActivity()
            switchBranch(url)
        }
    }

    /**
     * Arms the skip flag so that returning from the preview does not reload history.
     */
    override fun openPicExternalPreviewActivity(position: Int, imgList: ArrayList<String>, origin: String?) {
        isSkipLoadOnResume = true
        if (activity.get() != null) {
            IMPictureExternalPreviewActivity.startActivity(activity.get(), position, imgList, origin)
        }
    }

    /**
     * Must be called before onViewCreateLoadDataAfter and before any callback that reads the
     * lateinit mPresenter.
     */
    override fun setPresenter(presenter: IMChatPagePresenter) {
        mPresenter = presenter
    }

    /**
     * outComplainStatus both ends selection mode and returns the chosen messages. The complaint
     * screen opens only when that list is non-null. The normal bars are restored in every case, as
     * in onBackPressed.
     */
    override fun nextToComplainActivity(complaintInfo: IMComplainTypeResponse.BodyBean.ComplaintInfoBean) {
        if (mAdapter != null) {
            val selectedItems: ArrayList<IMComplainMsgInfo>? = mAdapter?.outComplainStatus()
            if (selectedItems != null) {
                val info = IMComplainSubmitData()
                info.productId = mPresenter.mIMBusinessParam.productId
                info.sid = mPresenter.mIMBusinessParam.sessionId
                info.name = mPresenter.mIMBusinessParam.peerUserName
                info.cityId = mPresenter.mIMBusinessParam.cityID
                IMComplainActivity.startActivity(activity.get(), selectedItems, complaintInfo, info)
            }
        }
        mIMComplainBottomBar?.dettachFromParent()
        mBottomBar?.bottomView?.visibility = View.VISIBLE
        val session = mPresenter.getIMSession()
        val extendInfo = session?.extendSessionInfo
        if (dealBottomBarTopShow(extendInfo?.bottomBarTopTabData)) {
            mBottomBarTopView?.visibility = View.VISIBLE
        }
        mGagPromptView?.elevation = 1f
        mNotifyBarView?.elevation = 1f
        mBottomBarTopView?.elevation = 1f
    }

    /**
     * -1 stands for no extend info. Without a bar, one is built for input 0/1 (IM) or 2 (BTS), and
     * the page-show event is reported. With a bar, moving from -1/0/1 to 2 rebuilds it as BTS, and
     * from -1/2 to 0/1 as IM. For example, old 1 and new 2 rebuilds as BTS and returns. Every
     * other case only refreshes status and recommendation.
     */
    override fun handleBottomBarWhileSessionChanged(oldSession: IMSession?, newSession: IMSession) {
        if (oldSession == null) {
            return
        }

        val oldStatus = if (oldSession.extendSessionInfo == null) -1 else oldSession.extendSessionInfo?.input
        val newStatus = if (newSession.extendSessionInfo == null) -1 else newSession.extendSessionInfo?.input
        IMLog.d("IMBottombar", "handle bar oldstatus " + oldStatus + "   newStatus " + newStatus)
        if (mBottomBar == null) {
            if (newStatus == 0 || newStatus == 1) {
                initBottomBar(BOTTOM_BAR_FLAG_IM)
            } else if (newStatus == 2) {
                initBottomBar(BOTTOM_BAR_FLAG_BTS)
            }
            // 切换会话时补充上报
            reportOmegaSource()
        } else {
            if (oldStatus == -1 || oldStatus == 0 || oldStatus == 1) {
                if (newStatus == 2) {
                    initBottomBar(BOTTOM_BAR_FLAG_BTS)
                    return
                }
            }
            if (oldStatus == -1 || oldStatus == 2) {
                if (newStatus == 0 || newStatus == 1) {
                    initBottomBar(BOTTOM_BAR_FLAG_IM)
                    return
                }
            }
        }

        // Reached when no bar rebuild happened, or right after the first build. The recommendation
        // is only pushed when it is non-empty.
        val session = mPresenter.getIMSession()
        if (session != null) {
            mBottomBar?.onStatusChanged(session)
            if (!TextUtils.isEmpty(session.recommendString)) {
                mBottomBar?.setRecommendInfo(session.recommendString)
            }
        }
    }

    /**
     * Only the conversation bar supports voice mode. Any other bar class just logs an error.
     */
    override fun setModeVoice() {
        if (mBottomBar is IMConversationBottomBar) {
            (mBottomBar as IMConversationBottomBar).setModeVoice()
        } else {
            IMLog.e(TAG, I.t("mBottomBar is not IMConversationBottomBar"))
        }
    }

    override fun setModeKeyboard(isFullEditMode: Boolean) {
        mBottomBar?.setModeKeyboard(isFullEditMode)
    }

    override fun setRecommendInfo(recommondInfo: String?) {
        mBottomBar?.setRecommendInfo(recommondInfo)
    }

    /**
     * 根据私信底bar样式进行展示
     */
    override fun handleBottomBarTop(info: IMSessionExtendInfo?) {
        // There are three states. The top tab shows when dealBottomBarTopShow allows it, but stays
        // hidden while complaint selection is active, and its visibility is unchanged if there is
        // no adapter. The gag prompt shows when isControl is 1. Otherwise the notify bar
        // refreshes, flagged by whether the session is type 4.
        val showTop = dealBottomBarTopShow(info?.bottomBarTopTabData)
        if (showTop) {
            //当展示撮合的时候，消息列表公告栏消失
            mNotifyBarView?.visibility = View.GONE
            mGagPromptView?.visibility = View.GONE
            if (mAdapter != null) {
                if (!mAdapter!!.mChooseSwitch) {
                    //如果当前没有处于举报状态
                    mBottomBarTopView?.visibility = View.VISIBLE
                } else {
                    //当前处于举报状态
                    mBottomBarTopView?.visibility = View.GONE
                }
            }
            mBottomBarTopView?.refresh(info?.bottomBarTopTabData, info?.payload, mPresenter.getIMSession()?.mapPoiInfo, mPresenter.mIMBusinessParam.productId, mPresenter.mIMBusinessParam.sessionId, mPresenter.mIMBusinessParam.getsOrderId(), mSource)
        } else {
            val gag = info?.userControl?.controlStatus?.isControl
            if (gag == 1) {
                mNotifyBarView?.visibility = View.GONE
                mGagPromptView?.visibility = View.VISIBLE
                mBottomBarTopView?.visibility = View.GONE
                mGagPromptView?.refresh(info!!.userControl.controlStatus, mPresenter.mIMBusinessParam.productId, mPresenter.mIMBusinessParam.sessionId)
            } else {
                mGagPromptView?.visibility = View.GONE
                mBottomBarTopView?.visibility = View.GONE
                mNotifyBarView?.refresh(mPresenter.getIMSession()?.type == 4)
            }
        }
    }

    override fun updateItemState(message: IMMessage) {
        mAdapter?.updateItemState(message)
    }

    /**
     * Removes the message with this unique id from the adapter.
     */
    override fun handleListReceiverSensitive(uniqMsgId: String?) {
        mAdapter?.deleteMsgByUniqMsgId(uniqMsgId)
    }

    /**
     * Height 0 with weight 1 lets the LinearLayout give the content view all remaining space
     * again, which undoes lockRecycleHeight.
     */
    override fun unLockRecycleHeight() {
        if (mContentView == null) {
            return
        }
        val params = mContentView!!.layoutParams as? LinearLayout.LayoutParams
        params?.height = 0
        params?.weight = 1.0f
        mContentView!!.layoutParams = params
    }

    override val host: Activity?
        get() = activity.get()

    override val view: View?
        get() = mRootView

    override val messageAdapter: MessageAdapter?
        get() = mAdapter

    /**
     * True when the host has been collected, destroyed or is finishing. Callers can check this
     * before touching views.
     */
    override fun hostIsDestroyed(): Boolean {
        val host = activity.get()
        return host == null || host.isDestroyed || host.isFinishing
    }

    /**
     * The two flags pick the bottom bar family in initBottomBar. The message codes are sent to the
     * handler, and only HIDE_VOICE_CHANNEL_TOAST has a case in handleMessage.
     */
    companion object {
        private val TAG = "IMChatPageLayout"
        private val DEBUG = IMField.DEBUG
        private val BOTTOM_BAR_FLAG_IM = 0
        private val BOTTOM_BAR_FLAG_BTS = BOTTOM_BAR_FLAG_IM + 1

        private val GET_MESSAGE_FINISH = 2
        private val HIDE_VOICE_CHANNEL_TOAST = 7
    }

}
