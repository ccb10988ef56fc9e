/*
 * Renders one dashboard order component through the Casper manager inside a FrameLayout.
 * initDataAndGenerateView reports an exposure event, then on the main scope merges originData and
 * a traceData object into the component's casperContent JSON and renders it. On success the
 * rendered view replaces this layout's children.
 */
package com.didi.sdk.safetyguard.v4.casper

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.casper.core.CACasperManager
import com.didi.casper.core.util.CARenderErrorView
import com.didi.sdk.safetyguard.business.SafetyGuardCore
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.util.OmegaUtil
import com.didi.sdk.safetyguard.util.SgLog
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

class CasperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    private val mainScope = MainScope()

    /**
     * Runs the render as a coroutine on the main scope, so the view appears after this call
     * returns.
     */
    fun initDataAndGenerateView(orderComponents: DashboardResponseV4.OrderComponents, casperManager: CACasperManager?, moduleL1: String?, nzPsgMainDialog: NzPsgMainDialog, position: Int) {
        // Falls back to 0 when data or templateId is null.
        val templateId = orderComponents?.data?.templateId ?: 0
        // String templates turn null parts into the text "null".
        val pageKey = "${position}${orderComponents?.data?.rightExpand?.link}${orderComponents?.data?.title}${orderComponents?.data?.subTitle}"

        OmegaUtil.safe_security_center4_module_SW(templateId, pageKey, moduleL1, "item", nzPsgMainDialog?.mSceneParametersCallback)
        mainScope.launch {
            // When either field is null nothing renders and any earlier children stay in place.
            if (orderComponents.casperContent != null && orderComponents.originData != null) {
                val casperJSONObject = JSONObject(orderComponents.casperContent!!)
                casperJSONObject.put("data", orderComponents.originData)
                val trace = JSONObject()
                trace.put("buid", nzPsgMainDialog?.mSceneParametersCallback?.businessId)
                // The page id value is lowered by one before it is sent, and a null chain becomes
                // the text "null".
                trace.put("source", nzPsgMainDialog?.mSceneParametersCallback?.pageId?.value()?.minus(1).toString())
                trace.put("point", nzPsgMainDialog?.mSceneParametersCallback?.orderStatus?.value())
                // Status is 1 when there is no high-risk id and 2 otherwise.
                trace.put("status", if (TextUtils.isEmpty(SafetyGuardCore.getInstance().highRiskId)) 1 else 2)
                trace.put("module_l1", moduleL1)
                trace.put("module_l2", "item")
                casperJSONObject.put("traceData", trace)

                val casperRenderModel = casperManager?.renderViewByJson(casperJSONObject)
                val view = casperRenderModel?.view
                // A failed render only logs, so the previous content is kept.
                if (view == null || view is CARenderErrorView) {
                    SgLog.d("error", "渲染失败")
                } else {
                    // Clearing first keeps repeated calls from stacking rendered views.
                    removeAllViews()
                    view?.let {
                        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }

                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops pending renders. The scope itself stays active, so later launches from it
        // still run.
        mainScope.coroutineContext.cancelChildren()
    }
}
