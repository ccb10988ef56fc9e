package com.didi.beatles.im.chatpagekit.view

import android.app.Activity
import android.view.View
import com.didi.beatles.im.adapter.MessageAdapter
import com.didi.beatles.im.api.entity.IMComplainTypeResponse
import com.didi.beatles.im.api.entity.IMSessionExtendInfo
import com.didi.beatles.im.basemvp.IIMView
import com.didi.beatles.im.chatpagekit.prsenter.IMChatPagePresenter
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.module.entity.IMSession
import com.didi.beatles.im.views.dialog.IMDialog

/**
 * Base class for the chat page view. Abstract members must be implemented; open members default to
 * doing nothing, so a subclass overrides only the callbacks it needs.
 */
abstract class IMBaseChatPageView : IIMView {
    /**
     * view, host and messageAdapter may be null. The activity attaches view only when it is
     * non-null.
     */
    abstract val view: View?
    abstract val host: Activity?
    abstract val messageAdapter: MessageAdapter?

    var hostCallBack: HostCallBack? = null

    abstract fun setPresenter(presenter: IMChatPagePresenter)

    /**
     * launch when imChatPageView init
     */
    abstract fun onViewCreate()

    /**
     * launch when imChatPageView init and the datas params has return data from server
     * @param first
     * @param second
     */
    abstract fun onViewCreateLoadDataAfter(first: Int?, second: Int?)

    // launch when imChatPageView init , session params has return data from server
    open fun onSessionOptionResultFail() {}

    open fun onViewResume() {}

    open fun onViewPause() {}

    /**
     * launch when imChatPageView onDestroy
     */
    abstract fun onViewDestroy()

    /**
     * launch when receive IMMessage and new Message append to recyclerView, smoothScrollMessageRecyclerView
     */
    open fun onReceive(messages: List<IMMessage>) {}

    /**
     * launch when sessionStatus has error , invite/notice/error session will be change
     * ex. not fullEditMode --> bottombart session will be start now , need same layout start with fullEditMode
     * fullEditMode --> bottombart session will be start now , need same layout start outOf fullEditMode
     */
    open fun onSessionStatusErrorChanged(session: IMSession?, isStart: Boolean) {}

    /**
     * launch when bottombart session params has return data from server ,
     * new session params has no equal business params , current bottombart will be update
     */
    open fun handleBottomBarWhileSessionChanged(session: IMSession?, newSession: IMSession) {}

    /**
     * launch when bottombart session params has return data from server
     */
    open fun handleSessionUpdate(session: IMSession?) {}

    /**
     * launch when order has receiver sensitive , handle message
     */
    abstract fun handleListReceiverSensitive(message: String?)

    /**
     * launch when bottombart session params has return data from server
     */
    open fun handleBottomBarTop(info: IMSessionExtendInfo?) {}

    /**
     * launch when push has return data from server
     */
    open fun push(list: List<IMMessage>?) {}

    /**
     * launch when history params has return data from server
     */
    open fun onHistoryMessageLoad(messages: List<IMMessage>, first: Boolean) {}

    /**
     * launch when presenter.updateMessage param has return data from server
     */
    abstract fun refreshList(message: IMMessage)

    /**
     * launch when connection status change , heart beat, native request, presenter.receiveMessages
     */
    open fun onReadStatusChange(messages: List<IMMessage>) {}

    abstract fun updateItemState(message: IMMessage)

    /**
     * launch when presenter.getAddCustomCommonWordList param has return data from server
     */
    abstract fun refreshCustomCommonWord()

    /**
     * Empty by default; subclasses that need to react to an empty message list override it.
     */
    open fun msgListIsEmpty() {
    }

    /**
     * launch when presenter.getComplainTypeData param has return data from server
     */
    abstract fun nextToComplainActivity(complainInfo: IMComplainTypeResponse.BodyBean.ComplaintInfoBean)

    /**
     *  launch when bottombart status change , show keyboard
     */
    open fun setModeKeyboard(isFullEditMode: Boolean) {}

    /**
     * launch when bottombart status change , show voice
     */
    open fun setModeVoice() {}

    open fun showTips(type: Int, text: String) {}

    open fun skipToMainActivity(type: String?) {}

    /**
     * 当前面板展示常用选择面板、自定义常用语面板
     *
     * @param systemWord  系统常用语
     * @param customWord  自定义常用语
     * @param address  地址
     * @param type    类型
     */
    open fun showAddCustomWordDialog(address: String?, systemWord: String?, customWord: String?, type: Int, source: Int) {}

    /**
     * order_status is normal , bottombart will appear "去完成"
     * 图片选择器 场景
     */
    open fun handleTakePhotoScheme() {}

    /**
     * 没数据需要刷底，恢复输入框之前的高度
     */
    abstract fun unLockRecycleHeight()

    /**
     * 保证RecyclerView移至position的位置，
     */
    open fun smoothScrollMessageRecyclerView(height: Int?) {}

    /**
     * 展示可以更改定位的弹窗
     */
    open fun showBtsLocationDialog(locationAlter: String, callback: IMDialog.Callback) {}

    /**
     * 跳转预览页面(多选图片)
     * @param position  位置
     * @param imageList   预览图片集合
     * @param conUid    uid
     */
    open fun openPicExternalPreviewActivity(position: Int, imageList: ArrayList<String>, conUid: String?) {}

    open fun setRecommendInfo(recommendContent: String?) {}

    // back pressed
    abstract fun onBackPressed()

    // notify top activity finish
    fun finishHost() {
        // Does nothing when no HostCallBack has been set. With a callback set, the activity
        // finishes itself.
        hostCallBack?.finishHost()
    }


    /**
     * Replaces any earlier callback; only the latest one receives finishHost.
     */
    fun setChatPageListener(hostCallBack: HostCallBack) {
        this.hostCallBack = hostCallBack
    }

    // host request current chat-page should finish
    interface HostCallBack {
        fun finishHost()
    }

    /**
     * Subclasses decide what counts as destroyed for their host.
     */
    abstract fun hostIsDestroyed(): Boolean
}
