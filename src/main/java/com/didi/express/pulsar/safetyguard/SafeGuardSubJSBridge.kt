/*
 * Keeps one safety component per mini-program page and lets script calls show, hide, move and
 * update the component on the current page. displaySafeGuard creates the component on its first
 * call for a page, puts it inside a full-page drag layout added to that page, and records it in
 * the page map. Later calls for that page only switch its visibility. layoutSafeGuard and
 * updateSafeGuard act only on a page already in the map, so displaySafeGuard must run first for
 * that page. Each method answers through CallBackUtil.
 */
package com.didi.express.pulsar.safetyguard

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.util.CallBackUtil
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.UIUtils
import com.didi.express.pulsar.widget.FreightFloatDragLayout
import org.json.JSONObject
import java.util.HashMap

/**
 *
 * 安全组件桥接
 *
 */
class SafeGuardSubJSBridge (val mina: DMMina?, val mContext: Context) {

    companion object {
        const val TAG = "SafeGuardSubJSBridge"
    }

    /**
     * Keyed by page instance, so each page has at most one component; entries are added in
     * displaySafeGuard and never removed in this class.
     */
    private val safetyComponents: HashMap<DMPage, SafetyComponent?> = HashMap()

    /**
     * 获取当前页面
     * @return DMPage?
     */
    private fun getCurrentPage(): DMPage? {
        // A null anywhere in the chain (no mina, no navigator delegate, no host) gives null, which
        // callers treat as having no current page.
        return mina?.getNavigatorDelegate()?.getCurrentPageHost()?.page
    }

    /**
     * 根据参数动态布局安全组件
     */
    fun layoutSafeGuard(params: JSONObject, function: CallbackFunction?) {
        PSLog.logTaggedMessage(TAG, "layoutSafeGuard$params")
        val currentPage: DMPage? = getCurrentPage()
        // Needs a live, non-released mina and a component already created for the current page;
        // otherwise the callback gets the state-error failure.
        if (mina != null && !mina.isReleased() && currentPage != null && safetyComponents[currentPage] != null) {
            // optDouble gives NaN for a missing key, and that value is passed on to setMarginsDp
            // unchanged.
            val left = params.optDouble("left")
            val bottom = params.optDouble("bottom")
            safetyComponents[currentPage]?.setMarginsDp(left, bottom)
            CallBackUtil.onSuccess(function)
        } else {
            CallBackUtil.onFail(JSONObject(), "状态错误", function)
        }
    }

    /**
     * 切换安全组件的显示和隐藏
     */
    fun displaySafeGuard(params: JSONObject, function: CallbackFunction?) {
        try {
            PSLog.logTaggedMessage(TAG, "safeGuardDisplay$params")
            val isDisplay = params.optBoolean("isDisplay")
            // The return inside run leaves displaySafeGuard itself, so a missing page reports
            // failure and skips the success call at the end.
            val currentPage: DMPage? = getCurrentPage() ?: run {
                CallBackUtil.onFail(JSONObject(), "状态错误", function)
                return
            }

            // containsKey is checked rather than a non-null value, so a page seen before only
            // switches visibility and never gets a second container.
            if (currentPage != null && safetyComponents.containsKey(currentPage)) {
                safetyComponents[currentPage]?.visibility = if (isDisplay) View.VISIBLE else View.GONE
                CallBackUtil.onSuccess(function)
                return
            }

            // First call for this page: the component starts with the requested visibility, so
            // isDisplay false still creates and places it, hidden.
            val component = SafetyComponent(mContext, false)
            component.visibility = if (isDisplay) View.VISIBLE else View.GONE
            currentPage?.let {
                safetyComponents[it] = component
            }
            val container = FreightFloatDragLayout(mContext)
            // Dragging stays on unless the caller sends disableDrag true.
            container.disableDrag = params.optBoolean("disableDrag", false)
            // If the drag layout has no FrameLayout params of its own, it gets match-parent in
            // both directions so it covers the page.
            container.layoutParams = (container.layoutParams as? FrameLayout.LayoutParams)
                ?: FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )


            currentPage?.addView(container)


            val lp = (component.layoutParams as? FrameLayout.LayoutParams)
                ?: FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            // Default spot is bottom-left, 16dp from the left and 200dp from the bottom;
            // layoutSafeGuard later replaces these margins through setMarginsDp.
            lp.gravity = Gravity.BOTTOM
            lp.leftMargin = UIUtils.dpToPx(mContext, 16f)
            lp.bottomMargin = UIUtils.dpToPx(mContext, 200f)
            component.layoutParams = lp

            container.addDragChildWithParams(component, lp)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

        }


        // The early returns above answer the callback themselves, so this line serves the creation
        // path.
        CallBackUtil.onSuccess(function)
    }

    /**
     * 更新安全组件
     */
    fun updateSafeGuard(params: JSONObject, function: CallbackFunction?) {
        // Copies every top-level key into a plain map; values come from opt as-is, so nested
        // objects stay JSONObject or JSONArray and JSON nulls stay JSONObject.NULL.
        val map = HashMap<String, Any>()
        params.keys().forEach {
            map[it] = params.opt(it)
        }
        val currentPage: DMPage? = getCurrentPage()
        // With no component for this page the update is dropped, yet the caller still gets
        // success, unlike layoutSafeGuard, which fails.
        if (currentPage != null && safetyComponents[currentPage] != null) {
            safetyComponents[currentPage]?.updateFromParams(map)
        }
        CallBackUtil.onSuccess(function)
    }


}
