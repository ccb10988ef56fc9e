package com.didi.express.pulsar.safetyguard

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.didi.express.ps_foundation.utils.UIUtils
import com.didi.sdk.safety.SafetyDataGenerator
import com.didi.sdk.safetyguard.api.ISceneParameters
import com.didi.sdk.safetyguard.api.SafetyGuardView
import com.didi.sdk.safetyguard.api.SceneRichEventListener
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.present.LiveSharePresenter
import com.didichuxing.foundation.spi.ServiceLoader

/**
 * The safety shield on a mini-program page: the SDK's SafetyGuardView, fed with the trip as the
 * page gives it (updateFromParams) and, for what the page leaves out, with the app's
 * SafetyDataGenerator. Keys read from the page: token, orderId, orderStatus, businessId, cityId,
 * language, bindData, extraParams, pageId, carLevel. Sharing the trip from the dashboard opens
 * the SDK's live-share panel.
 */
class SafetyComponent(context: Context, private val thirdParty: Boolean) : FrameLayout(context), ISceneParameters {

    private val params = HashMap<String, Any?>()
    private val generator: SafetyDataGenerator? = ServiceLoader.load(SafetyDataGenerator::class.java).get()

    val safetyGuardView: SafetyGuardView = SafetyGuardView(context)

    init {
        safetyGuardView.setParametersCallback(this)
        safetyGuardView.setSceneEventListener(object : SceneRichEventListener() {
            override fun onRouteShareClickEvent(url: String?) {
                val activity = getContext() as? FragmentActivity ?: return
                LiveSharePresenter(this@SafetyComponent, activity).requestShareInfo()
            }

            override fun beforeShowDialog() {
            }

            override fun onShowDialog() {
            }

            override fun onCancel() {
            }
        })
        addView(safetyGuardView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Moves the shield: its left and bottom margins in dp.
     */
    fun setMarginsDp(left: Double, bottom: Double) {
        val lp = layoutParams as? MarginLayoutParams ?: return
        lp.leftMargin = UIUtils.dpToPx(context, left.toFloat())
        lp.bottomMargin = UIUtils.dpToPx(context, bottom.toFloat())
        layoutParams = lp
    }

    /**
     * Takes the page's trip parameters and asks the server for the shield state they give.
     */
    fun updateFromParams(map: Map<String, Any>) {
        params.putAll(map)
        safetyGuardView.refresh()
    }

    private fun str(key: String): String? = params[key]?.toString()

    private fun int(key: String): Int? = when (val v = params[key]) {
        is Number -> v.toInt()
        is String -> v.toIntOrNull()
        else -> null
    }

    override fun getToken(): String? = str("token") ?: generator?.token

    override fun getOrderId(): String? = str("orderId") ?: generator?.orderId

    override fun getOrderStatus(): ISceneParameters.OrderStatus {
        val status = int("orderStatus") ?: generator?.orderStatus ?: 0
        return ISceneParameters.OrderStatus { status }
    }

    override fun getBusinessId(): Int = int("businessId") ?: generator?.currentBizId ?: 0

    override fun getCityId(): Int = int("cityId") ?: generator?.cityID ?: 0

    override fun getLanguage(): String? = str("language") ?: generator?.getLang(context)

    override fun getBindData(): String? = str("bindData")

    override fun getExtraParams(): String = str("extraParams") ?: ""

    override fun is3rdParty(): Boolean = thirdParty

    override fun getPageId(): ISceneParameters.PageId {
        val pageId = int("pageId") ?: 1
        return ISceneParameters.PageId { pageId }
    }

    override fun getCarLevel(): String = str("carLevel") ?: ""

    override fun isLogin(): Boolean = !TextUtils.isEmpty(getToken())
}
