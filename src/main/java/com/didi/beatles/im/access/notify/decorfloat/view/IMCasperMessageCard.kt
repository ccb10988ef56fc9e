/*
 * Shows an IM message as a floating card whose inner view comes from an SPI-provided float window
 * service. bind() clears old content, looks up the service and passes a BindCallback to its
 * card-view request. The callback wraps the returned view in an inflated layout, wires click and
 * slide handling, adds it to the card and reports display events. mContentView is shared by bind,
 * the callback, dismiss and event dispatch, and each of them can set or clear it.
 */
package com.didi.beatles.im.access.notify.decorfloat.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.didi.beatles.im.R
import com.didi.beatles.im.access.notify.decorfloat.IIMDecorFloatMsg
import com.didi.beatles.im.access.notify.decorfloat.IIMDecorFloatView
import com.didi.beatles.im.access.notify.decorfloat.IMFloatWindowService
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowGetViewCallBack
import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowShowCallBack
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.omega.IMMessageTraceUtil
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.omega.OmegaUtil
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.views.IMInterceptEventLinearLayout

class IMCasperMessageCard(context: Context, val message: IMMessage) : FrameLayout(context), IIMDecorFloatView {

    val TAG = IMCasperMessageCard::class.java.simpleName
    internal var imFloatWindowService: IMFloatWindowService? = null
    internal var mContentView: View? = null
    private var mRequestCallback: IIMDecorFloatMsg.RequestCallback? = null

    fun setRequestCallback(requestCallback: IIMDecorFloatMsg.RequestCallback?) {
        mRequestCallback = requestCallback
    }

    /**
     * Does nothing unless setRequestCallback was called first, so without a callback mContentView
     * is also left in place.
     */
    internal fun dismiss(reason: Int) {
        mRequestCallback?.let {
            it.requestDismiss(reason)
            mContentView = null
        }
    }

    /**
     * Returns true whenever the service is found, even if the content check fails and no view is
     * requested. It returns false only when no service is registered.
     */
    fun bind(message: IMMessage, back: IMFloatWindowShowCallBack?): Boolean {
        // Clears the previous layout so that rebinding the same card does not stack two wrapped
        // views.
        if (mContentView != null) {
            IMLog.e(TAG, "[bind] remove all views")
            removeAllViews()
            mContentView = null
        }
        IMResource.setBusinessId(message.businessId)
        imFloatWindowService = IMSpiServiceProvider.getService(IMFloatWindowService::class.java)
        if (imFloatWindowService != null) {
            // Rejects null or empty content and also content whose text is the literal "null".
            if (!message.content.isNullOrEmpty() && message.content.toString() != "null") {
                imFloatWindowService?.getFloatWindowThreeCardView(message, message.content.toString(), BindCallback(this, message, back))
            } else {
                IMLog.e(TAG, "[message content ]  is null")
            }
            return true
        }
        return false
    }

    /**
     * Keeps the card, message and show callback so the nested click and slide listeners can reach
     * them through this object.
     */
    class BindCallback(private val card: IMCasperMessageCard,
                       private val message: IMMessage,
                       private val callback: IMFloatWindowShowCallBack?) : IMFloatWindowGetViewCallBack {
        override fun getThreeCardView(view: View?) {
            if (view != null) {
                IMLog.e(card.TAG, " 获取自定义view 加入布局")
                card.mContentView = view
                val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                val inflater = LayoutInflater.from(card.context)
                // Inflated without a parent, so the match-width, wrap-height params built above
                // only apply when the layout is added to the card below.
                val layout: View? = inflater.inflate(R.layout.im_message_push_noti_view_casper,null)
                val ll = layout?.findViewById<LinearLayout>(R.id.notifloat_intercept_ll)
                val rootll = layout?.findViewById<FrameLayout>(R.id.parent_ll)
                rootll?.addView(card.mContentView)
                rootll?.setOnClickListener(ClickListener(this))
                OmegaUtil.trackExtendMsg("ddim_msg_all_display_sw", message, null)
                // Swipe handling is wired only when that child is an IMInterceptEventLinearLayout;
                // any other type gets no slide listener.
                if (ll is IMInterceptEventLinearLayout) {
                    ll.setSlideListener(SlideCallback(this))
                }
                card.addView(layout, params)
                // The show callback is told only after the wrapped layout is attached, so it
                // receives a card that already has content.
                callback?.onHasCardView(card)
                //IM自身埋点
                IMMessageTraceUtil.trackMessageCoreEvent("ddim_push_all_sw", message)
                        .add("push_type", 3)
                        .add("push_type_new", 3)
                        .report()

                IMTraceUtil.addBusinessEvent("msg_remind_sw")
                        .add("business_id", message.businessId)
                        .add("type", 0)
                        .add("msg_id",message.mid)
                        .report()
            } else {
                // With no view, the card stays empty and the show callback is told to drop it.
                IMLog.e(card.TAG, " 没有获取到自定义view 抛弃")
                callback?.onThrowsCardView()
            }
        }

        class ClickListener(private val bind: BindCallback):View.OnClickListener{
            override fun onClick(view: View?) {
                val listener = bind.card.imFloatWindowService?.getFloatWindowListener(bind.message)
                // A tap on the wrapper frame is passed to the service listener as event type 4 for
                // this message.
                listener?.onFloatWindowEventOptions(4,
                        bind.message)
            }
        }

        class SlideCallback(private val bind: BindCallback):IMInterceptEventLinearLayout.SlideListener{
            override fun onSlideDown() {
            }
            /**
             * Only an upward swipe dismisses, with reason 1, and a downward swipe is ignored.
             */
            override fun onSlideUp() {
                bind.card.dismiss(1)
            }
        }
    }

    override fun dispatcherFloatViewEvent(eventType: Int) {
        val listener = imFloatWindowService?.getFloatWindowListener(message)
        listener?.onFloatWindowEventOptions(eventType, message)
        // Event types 0, 1 and 2 clear the stored content view, while any other type leaves it
        // set.
        if (eventType == 0 || eventType == 1 || eventType == 2) {
            mContentView = null
        }
    }

}
