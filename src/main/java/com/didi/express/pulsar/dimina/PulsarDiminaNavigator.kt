/*
 * Extends the default Dimina navigator to change how redirects and back navigation treat the page
 * stack. A redirect from a non-tab top page whose bottom layer holds a MapView pushes the new page
 * first and removes the old fragment 500 ms later. All other redirects use the default behaviour.
 * Back navigation on a one-page stack does not pop; instead it reports exit to the listeners. A
 * successful closeDimina does the same. Both pass lastBackTime, the time of the latest back that
 * actually popped a page.
 */
package com.didi.express.pulsar.dimina

import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import com.didi.common.map.MapView
import com.didi.dimina.container.bean.NavigateConfig
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.page.IPageHost
import com.didi.dimina.container.page.ITabBarPageHost
import com.didi.dimina.container.util.UIHandlerUtil
import com.didi.express.ps_foundation.utils.PSLog

/**
 * 扩展DMNavigator, 控制navigateTo堆栈
 */
class PulsarDiminaNavigator(
    fragmentManager: FragmentManager?,
    containerId: Int,
    private val redirectEnabled: Boolean = true,
    private val listeners: PulsarNavigatorListeners
) : DefaultDMNavigator(fragmentManager, containerId) {
    /**
     * This stays 0 until the first back navigation with more than one page. It is then stamped in
     * wall-clock milliseconds.
     */
    var lastBackTime: Long = 0

    /**
     * 栈顶页面含地图时, 先打开新页面, 再延迟移除旧页面的Fragment
     */
    override fun redirectTo(url: Int, animType: Int, extraParams: NavigateConfig?): Boolean {
        if (redirectEnabled) {
            // A candidate exists only when there is more than one page and the top page is not a
            // tab-bar host. The root page and tab pages therefore always take the default
            // redirect.
            val pageHost =
                if (mPageStack.size > 1 && mPageStack.last() !is ITabBarPageHost) mPageStack.last() else null
            val select: Boolean = containsMapView(pageHost)
            PSLog.logTaggedMessage(
                "redirectTo",
                " stackSize --> " + mPageStack.size + " select-->" + select
            )
            if (select && pageHost != null) {
                val f = pageHost.getFragment()
                // Without a fragment there is nothing to remove later, so the default redirect
                // handles this case.
                if (f != null) {
                    // The old page leaves the stack before the new one is pushed. Its fragment,
                    // however, stays attached until the delayed removal below runs.
                    onBeforePageRemoved()
                    mPageStack.removeLast()
                    pushPage(url, animType, extraParams)
                    // commitAllowingStateLoss lets the delayed removal go through even if state
                    // was saved during the 500 ms wait.
                    UIHandlerUtil.postDelayed({ beginTransaction().remove(f).commitAllowingStateLoss() }, 500L)
                    return true
                }
            }
        }
        return super.redirectTo(url, animType, extraParams)
    }

    override fun closeDimina(): Boolean {
        // Exit is reported only when the base close succeeds.
        val success = super.closeDimina()
        if (success) {
            PSLog.logTaggedMessage(logTag, "closeDimina()")
            listeners.onDiminaExit(lastBackTime)
        }
        return success
    }

    /**
     * Appending hashCode gives each navigator instance a distinct tag in the log.
     */
    val logTag: String
        get() = TAG + "@" + hashCode()

    override fun navigateBack(delta: Int, animType: Int, options: Int): Boolean {
        PSLog.logTaggedMessage(
            logTag,
            "navigateBack(), mPageStack.size=" + mPageStack.size
        )
        // With one page left there is nothing to pop. Back is then treated as leaving Dimina and
        // returns true without calling the base method.
        if (mPageStack.size > 1) {
            // The time is stamped before popping, so a later exit report carries it.
            lastBackTime = System.currentTimeMillis()
            return super.navigateBack(delta, animType, options)
        }

        listeners.onDiminaExit(lastBackTime)
        return true
    }

    companion object {
        private val TAG = "PulsarDiminaNavigator"
        fun getTag(): String {
            return TAG
        }

        /**
         * Only direct children of the bottom layer are checked, so a MapView nested deeper inside
         * it is not found.
         */
        fun containsMapView(pageHost: IPageHost?): Boolean {
            if (pageHost != null) {
                val container = pageHost.getPage()?.webViewContainer
                if (container != null && container.hasBottomLayer()) {
                    val webView = pageHost.getPage()?.webViewContainer?.bottomLayer
                    if (webView != null) {
                        for (view in webView.children) {
                            if (view is MapView) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
