/*
 * Shows queued uncaught errors one at a time as a full-screen popup over the activity given to
 * init. showNext takes the head of UncaughtErrorManager.errorQueue, binds it to a single shared
 * view and shows the popup. dismissPopup closes the popup and then shows the next entry.
 */
package com.didi.dimina.container.debug.uncaught.error

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 未捕获异常页，管理类
 */
@SuppressLint("StaticFieldLeak")
object UncaughtErrorPageManager {
    private const val TAG = "UncaughtErrorPageManager"
    private var popupWindow: PopupWindow? = null
    private lateinit var mView: UncaughtErrorView
    private lateinit var mActivity: Activity

    /**
     * Must run before showNext, which reads both lateinit fields.
     */
    fun init(acty: Activity) {
        mActivity = acty
        mView = UncaughtErrorView(mActivity)
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
        showNext()
    }

    /**
     * 展示下一个异常
     */
    fun showNext() {
        // Returns while a popup is showing, so errors appear one after another instead of
        // stacking.
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        if (UncaughtErrorManager.errorQueue.isEmpty()) {
            return
        }
        val bean: UncaughtErrorBean? = UncaughtErrorManager.errorQueue.remove()
        mView.bind(data = bean!!)
        popupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow?.isOutsideTouchable = false
        popupWindow?.showAtLocation(mActivity.window.decorView, Gravity.TOP, 0, 0)
    }
}
