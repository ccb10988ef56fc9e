/*
 * Reserves the status bar's height as top padding, tied to a lifecycle. attachStatusBar registers
 * a StatusBarAdapter, which pads when ON_CREATE arrives. When ON_DESTROY arrives, it restores the
 * container's earlier top padding and then unregisters itself. In overlap mode the container's
 * padding is cleared and the height goes to the secondary view instead.
 */
package com.didi.nav.driving.sdk.base.utils

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Desc：状态栏辅助工具
 */
object ImmersiveStateBarUtil {

    /**
     * 状态栏跟随`lifeOwner`的生命周期
     *
     * @param overlap `true`：表示全面屏模式【Activity所在窗口布局占据了状态栏区域】
     * @param container 需要预留状态栏高度的布局，为`null`时不处理
     * @param secondContainer 全面屏模式下预留状态栏高度的布局，可为`null`
     */
    fun attachStatusBar(
        lifeOwner: LifecycleOwner,
        overlap: Boolean,
        container: View?,
        secondContainer: View? = null
    ) {
        // With a null container nothing is registered, so secondContainer is ignored as well.
        if (container != null) {
            lifeOwner.lifecycle.addObserver(
                StatusBarAdapter(
                    lifecycle = lifeOwner.lifecycle,
                    overlap = overlap,
                    container = container,
                    secondaryView = secondContainer
                )
            )
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name; if the name is not found the id is 0 and the
        // height falls back to 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    class StatusBarAdapter(
        private val lifecycle: Lifecycle,
        private val overlap: Boolean,
        private val container: View,
        private val secondaryView: View?
    ) : LifecycleObserver {

        /**
         * Captured when the adapter is built inside attachStatusBar, so it holds the value from
         * before onCreate changed it. Only the top value is kept; both events set left, right and
         * bottom padding to 0.
         */
        private val originalPaddingTop: Int = container.paddingTop

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            val height = getStatusBarHeight(container.context)
            if (overlap) {
                // 全面屏时候：状态栏区域需要添加额外的View占据状态栏的高度
                container.setPadding(0, 0, 0, 0)
                secondaryView?.setPadding(0, height, 0, 0)
            } else {
                // 设置状态栏高度
                container.setPadding(0, height, 0, 0)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // 恢复布局顶部Padding属性
            container.setPadding(0, originalPaddingTop, 0, 0)
            // 移除生命周期观察者
            lifecycle.removeObserver(this)
        }
    }
}
