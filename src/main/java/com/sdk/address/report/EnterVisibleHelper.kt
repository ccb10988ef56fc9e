/*
 * Reports when a view becomes or stops being visible on screen, after a short settle delay. Once
 * the view is attached, layout passes and window focus changes each re-run a visibility check. A
 * change in the result updates the stored flag and restarts a delayed main-thread message, and the
 * listener is told the flag's current value only when that message fires. Detaching cancels any
 * pending message and unregisters all three listeners.
 */
package com.sdk.address.report

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听被监测 view 的真实可见性变化，延迟去抖后回调 IVisibleChargedListener
 */
class EnterVisibleHelper(private val mTargetView: View) {


    /**
     * Last computed visibility, which the listener receives when the delayed message runs. It
     * starts false, so a view that is never seen produces no callback.
     */
    private var visible = false


    companion object {
        private const val TAG = "EnterVisibleHelper"
        private var DEBUG = false //---方便测试

        private const val MSG_CHECK_VISIBLE = 1
        private const val DELAY_MILLIS = 600L
    }

    private var visibleChargedListener: IVisibleChargedListener? = null

    private val handler: Handler = Handler(Looper.getMainLooper()) { msg: Message ->
        if (msg.what == MSG_CHECK_VISIBLE) {
            if (DEBUG) {
                "handleMessage() 真正有效的可见性 mVisible== $visible"
            }
            visibleChargedListener?.onVisibleChanged(visible)
            return@Handler true
        }
        false
    }

    init {
        mTargetView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                mTargetView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                mTargetView.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                handler.removeMessages(MSG_CHECK_VISIBLE)
                mTargetView.removeOnAttachStateChangeListener(this)
                mTargetView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                mTargetView.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)

            }
        })


    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        selfVisibleCharged()
    }

    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus: Boolean ->
        if (DEBUG) {
            "onWindowFocusChanged() hasFocus== $hasFocus"
        }
        selfVisibleCharged()
    }
    private fun selfVisibleCharged() {
        val realVisible = checkRealVisible()
        if (DEBUG) {
            "selfVisibleCharged() visible== $realVisible  mVisible== $visible"
        }
        if (realVisible == visible) {
            return
        }
        visible = realVisible
        handler.removeMessages(MSG_CHECK_VISIBLE)
        // Rescheduling on each change means only the last state within 600 ms is reported. A flip
        // from false to true and back within that time reaches the listener as false, so it can
        // receive the same value twice.
        handler.sendEmptyMessageDelayed(MSG_CHECK_VISIBLE, DELAY_MILLIS)
    }

    private fun checkRealVisible(): Boolean {
        if(mTargetView.visibility !=View.VISIBLE){
            return false
        }
        if(!mTargetView.hasWindowFocus()){
            return false
        }
        val selfRect = Rect()
        val displayRect = Rect()
        mTargetView.getGlobalVisibleRect(selfRect)
        mTargetView.getWindowVisibleDisplayFrame(displayRect)
        if (DEBUG) {
            "checkRealVisible() self==" + selfRect + "  display== " + displayRect
        }
        // Visible when the view's top edge lies above the bottom of the visible window frame. For
        // example, a display bottom of 1920 and a top of 1800 gives 120 > 0, so true; a top of
        // 2000 gives false.
        return displayRect.bottom - selfRect.top > 0

    }

    fun setOnVisibleChargedListener(listener: IVisibleChargedListener) {
        visibleChargedListener = listener
    }

    interface IVisibleChargedListener {
        fun onVisibleChanged(visible: Boolean)
    }
}
