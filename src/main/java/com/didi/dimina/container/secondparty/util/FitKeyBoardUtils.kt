/*
 * Lets an activity's content extend under the status bar while still giving space for the bottom
 * system inset, such as the keyboard. applyKeyboardFit installs a window-insets listener on one
 * view, and fitStatusBar applies it to the first child of the activity's content frame before
 * setting the status bar's light or dark style. fitLayout takes a different route for a
 * CoordinatorLayout: it sets the status bar style, then posts a negative top margin equal to the
 * status bar height onto the given content view.
 */
package com.didi.dimina.container.secondparty.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.dimina.container.util.DMUiUtil

/**
 * Des: 适配键盘的效果
 */
object FitKeyBoardUtils {

    @JvmStatic
    fun applyKeyboardFit(view: View?) {
        if (view == null) return

        view.fitsSystemWindows = true
        // The view consumes only the bottom inset, so with top 72 and bottom 800 it applies
        // (0,0,0,800) and pads for the keyboard but not the status bar; the listener then returns
        // insets that keep only the top value.
        view.setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener { v, insets ->
            // 侵入到状态栏和底部导航栏里面
            val tmpInsets: WindowInsets =
                insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom)
            v.onApplyWindowInsets(tmpInsets)
            return@OnApplyWindowInsetsListener insets.replaceSystemWindowInsets(
                0,
                insets.systemWindowInsetTop,
                0,
                0
            )
        })
    }

    /**
     * 适配状态栏颜色
     * @param activity Activity 当前 Activity
     * @param isLightMode Boolean 是否是浅色背景
     * @return Boolean 是否修改成功
     */
    @JvmStatic
    fun fitStatusBar(activity: Activity?, isLightMode: Boolean): Boolean {
        // Any exception from the lookup or the status bar call is swallowed and reported as false.
        try {
            activity?.apply {
                findContentChild(this)?.let {
                    applyKeyboardFit(it)
                }
                StatusBarLightingCompat.setStatusBarBgLightning(this, isLightMode, 0)
                // True whenever the activity is non-null, even if no content child was found to
                // fit.
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * 支持键盘和状态栏的处理
     * @param activity Activity?
     * @param contentLayout CoordinatorLayout?
     * @param contentView View?
     * @param isLightMode Boolean
     */
    @JvmStatic
    fun fitLayout(
        activity: Activity?,
        contentLayout: CoordinatorLayout?,
        contentView: View?,
        isLightMode: Boolean
    ) {
        contentLayout?.apply {
            fitsSystemWindows = true
        }

        activity?.apply {
            // 设置状态栏为浅色
            StatusBarLightingCompat.setStatusBarBgLightning(this, isLightMode, 0)
            contentView?.let {
                // The margin change is posted to run later on the UI thread, not applied inline.
                it.post { applyTopMargin(it, this) }
            }
        }
    }

    private fun applyTopMargin(view: View?, activity: Activity) {
        // 上部应该侵入到状态栏
        view?.apply {
            // The height is negated to pull the view upward, so a 72 px status bar gives topMargin
            // -72.
            val statusBarHeight: Int = -DMUiUtil.getStatusBarHeight(activity)
            (layoutParams as? CoordinatorLayout.LayoutParams)?.also {
                it.topMargin = statusBarHeight
                // Assigning layoutParams again makes the view request a new layout with the
                // changed margin.
                layoutParams = it
            }
        }
    }

    @JvmStatic
    fun findContentChild(activity: Activity?): View? {
        // Null comes back for a null activity, a missing or non-ViewGroup content view, or an
        // empty one.
        var contentView = activity
            ?.window
            ?.decorView
            ?.findViewById<View>(android.R.id.content) ?: return null
        if (contentView is ViewGroup) {
            return if (contentView.childCount > 0) {
                contentView.getChildAt(0)
            } else {
                null
            }
        }

        return null
    }

}
