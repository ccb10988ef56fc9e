/*
 * Abstract extension point of IMCustomView that lets a subclass replace the notification popup: it
 * opts in per message through useCustomNotifyView, then builds the view in getCustomNotifyView,
 * which receives an IMNotifyCusCallBack.
 */
package com.didi.beatles.im.access.style.custom

import android.content.Context
import android.view.View
import com.didi.beatles.im.module.entity.IMMessage

/**
 * @title 自定义样式
 * @describe 商户自定义定通知弹窗样式
 */
abstract class IMNotifyCusView : IMCustomView() {


    /**
     * Defaults to false, so the stock popup stays in use unless a subclass opts in for that
     * message.
     */
    open fun useCustomNotifyView(msg: IMMessage): Boolean {
        return false
    }

    open fun getCustomNotifyView(
        context: Context,
        msg: IMMessage,
        isEnterChat: Boolean,
        isRobotMsg: Boolean,
        list: ArrayList<String>?,
        notifyCusCallBack: IMNotifyCusCallBack?
    ): View? {
        return null
    }

    interface IMNotifyCusCallBack {
        fun cusDismissAndRemoveLifecycleObserver(sendType: Int)
        fun cusRequestCancelDismissTask()
        fun cusSendMessage(imMessage: IMMessage?, content: String?)
    }
}
