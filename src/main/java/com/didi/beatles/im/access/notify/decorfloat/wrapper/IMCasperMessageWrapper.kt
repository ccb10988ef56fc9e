/*
 * Wraps a card-style IM message so the decor float system can decide whether to pin it at the top
 * of the screen, and can build its view and animations. canShowFloat runs a chain of gates that
 * all must pass. Duration and both animators first ask an IMFloatWindowService looked up through
 * IMSpiServiceProvider, and fall back to fixed defaults when no service is found. The card view is
 * built only through the three-argument getView, which hands the callbacks to IMCasperMessageCard.
 * The two-argument getView yields null, and showNotification reports false.
 */
package com.didi.beatles.im.access.notify.decorfloat.wrapper

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.core.IMPushEngine
import com.didi.beatles.im.access.notify.IMFloatWindowController
import com.didi.beatles.im.access.notify.NotificationUtils
import com.didi.beatles.im.access.notify.decorfloat.IIMDecorFloatMsg
import com.didi.beatles.im.access.notify.decorfloat.IMFloatWindowService
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowShowCallBack
import com.didi.beatles.im.access.notify.decorfloat.view.IMCasperMessageCard
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider
import com.didi.beatles.im.utils.IMViewUtil

/**
 * 卡片消息 - 吸顶样式封装
 */
class IMCasperMessageWrapper(val message: IMMessage) : IIMDecorFloatMsg<IMMessage> {
    /**
     * Returns true only when every gate passes: the global float switch is on, the business config
     * for this message's sidType and businessId has global alert enabled, the app is in the
     * foreground, and the user is not already on this message's page. The first failing gate
     * returns false.
     */
    @SuppressLint("WrongConstant")
    override fun canShowFloat(activity: Activity): Boolean {

        // 总阀门是否开启
        val isEnable = IMFloatWindowController.isEnable()
        if (!isEnable) {
            return false
        }

        val isOpenGlobalAlert = IMEngine.getInstance(activity).getCurrentBusinessConfig(message.sidType,message.businessId).isOpenGlobalAlert
        if (!isOpenGlobalAlert) {
            return false
        }


        // app 回到前台
        val isInApplication = IMPushEngine.isInApplication()
        if (!isInApplication) {
            return false
        }

        // 当前是否在对应的消息页面
        val inThisMessagePage = IMPushEngine.inThisMessagePage(message)
        return !inThisMessagePage
    }

    /**
     * A registered service chooses the duration per message; without one, the float stays for
     * 15000 ms.
     */
    override fun getDisplayDuration(): Long {
        IMSpiServiceProvider.getService(IMFloatWindowService::class.java)?.let {
            return it.getFloatWindowDisplayDuration(message)
        }
        return 15000L
    }

    override fun getEnterAnimator(targetView: View): Animator? {
        IMSpiServiceProvider.getService(IMFloatWindowService::class.java)?.let {
            return it.getFloatWindowEnterAnimator(targetView, message)
        }

        // Fallback slide distance is 78dp converted to pixels for the view's density, with a 400
        // ms entrance.
        val resHeight =
            IMViewUtil.dp2px(targetView.context, 78f)
        return NotificationUtils.getEnterAnimator(
            targetView,
            resHeight.toFloat(),
            400
        )
    }

    override fun getExitAnimator(targetView: View): Animator? {
        IMSpiServiceProvider.getService(IMFloatWindowService::class.java)?.let {
            return it.getFloatWindowExitAnimator(targetView, message)
        }

        // Exit slides the same 78dp but takes 200 ms, half the entrance time.
        val resHeight =
            IMViewUtil.dp2px(targetView.context, 78f)
        return NotificationUtils.getExitAnimator(
            targetView,
            resHeight.toFloat(),
            200
        )
    }

    /**
     * Always null; the card is produced by the three-argument overload below.
     */
    override fun getView(activity: Activity, callback: IIMDecorFloatMsg.RequestCallback?): View? {
        return null
    }

    override fun showNotification(): Boolean {
        return false
    }

    override fun getData(): IMMessage {
        return message
    }

    /**
     * Nothing is returned and no reference to the card is kept here; the card gets the request
     * callback and the show callback.
     */
    override fun getView(
        activity: Activity,
        callback: IIMDecorFloatMsg.RequestCallback?,
        callBack: IMFloatWindowShowCallBack
    ) {
        IMCasperMessageCard(activity, message).let {
            it.setRequestCallback(callback)
            it.bind(message, callBack)
        }
    }
}
