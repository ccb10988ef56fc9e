/*
 * Builds settings cards from CardItemModel lists and caches each row view it creates in a map
 * keyed by itemId, so later calls can change a row's status text, switch or visibility. The
 * lateinit fields must be assigned by the caller before use, and reading one that is unset throws
 * UninitializedPropertyAccessException. createCardView must run before the update helpers, because
 * those helpers find rows only through the cached map and silently return when an itemId is
 * absent. Subclasses supply extra views, page URLs and click or toggle handling, and rows report
 * clicks and toggles back through SettingItemOperationListener.
 */
package com.didi.express.pulsar.person.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.utils.getPulsarContext
import com.didi.express.ps_foundation.webview.WebActivity
import com.didi.express.ps_foundation.webview.WebViewModel
import com.didi.express.pulsar.R
import com.didi.express.pulsar.model.CardItemModel
import com.didi.express.pulsar.person.BusinessContext
import com.didi.express.pulsar.person.setting.view.SettingCardContainerView
import com.didi.express.pulsar.person.setting.view.SettingItemInfoView
import com.didichuxing.omega.sdk.Omega

/**
 * 设置页卡片数据提供者的基类。
 *
 * 每个 Provider 实例负责其卡片的渲染、点击事件处理和状态更新。
 */
open class BaseCardProvider : SettingItemOperationListener {

    /**
     * Supplies the context that openWebPage and openWebPageWithTracking use to build the web page
     * intent.
     */
    lateinit var businessContext: BusinessContext
    /**
     * Searched by findCardItem; it is separate from the rows actually built, so an item can be
     * found here even when no view exists for it.
     */
    lateinit var mPageCardList: List<CardItemModel>
    /**
     * Used to launch screens and apply the slide transition after each launch.
     */
    lateinit var activity: FragmentActivity
    lateinit var fragmentManager: FragmentManager
    // 缓存已创建的 SettingItemInfoView，key为itemId
    private val itemViews = mutableMapOf<Int, SettingItemInfoView>()

    /**
     * 目前为空实现，不做任何处理。
     */
    fun <T : Fragment> checkPageClass(page: Class<T>) {
    }

    /**
     * 创建一个卡片式的UI容器，并将数据模型中的所有项填充进去
     *
     * @param ctx UI上下文
     * @param itemModels 要展示的数据模型列表
     * @param cardGroupId 卡片组的序号
     * @return 一个构建好的卡片UI实例
     */
    fun createCardView(ctx: Context, itemModels: List<CardItemModel>, cardGroupId: Int): LinearLayout {
        val cardView = SettingCardContainerView(ctx)
        // This white background is replaced by the drawable set just before the method returns.
        cardView.setBackgroundColor(Color.WHITE)

        // Inject the extra view of this card group first
        getExtraViews()?.get(cardGroupId)?.let {
            // Added before any item row, so the extra view sits at the top of the card; a missing
            // key or a null value adds nothing.
            cardView.addView(it, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        for (model in itemModels) {
            // Rows with a null or blank title get no view and no map entry, so later
            // setItemStatus, setItemSwitch or hideItem calls for that itemId do nothing.
            if (model.title.isNullOrBlank()) continue

            // If two models share an itemId, the later view replaces the earlier one in the map,
            // so updates reach only the last row.
            val infoView = SettingItemInfoView(ctx)
            infoView.bindModel(model)
            // Taps and toggles on this row come back to onItemClicked and onItemToggled here,
            // including any subclass overrides.
            infoView.setItemOperationListener(this)
            cardView.addCardView(infoView)
            // 缓存view，用于后续状态更新
            itemViews[model.itemId] = infoView
        }

        cardView.setBackgroundResource(R.drawable.center_card_bg)
        return cardView
    }

    /**
     * 子类可覆写此方法以提供额外的非列表视图。
     * @return 一个以卡片组序号为键，视图为值的映射，或null
     */
    open fun getExtraViews(): Map<Int, View?>? {
        // Returning null means createCardView adds no extra views unless a subclass overrides
        // this.
        return null
    }

    /**
     * 子类可覆写此方法以在所有卡片数据加载并渲染完成后执行操作。
     */
    open fun onCardsReady() {
        // Default: do nothing
    }

    /**
     * 在单项被点击时触发。
     * @param itemId 被点击的单项ID。
     */
    override fun onItemClicked(itemId: Int) {
        // Only item 8 is handled by the base class, and setPackage limits the implicit action to
        // activities in this app's own package.
        if (itemId == 8) { // ITEM_ID_LANGUAGE
            val intent = Intent("com.didi.sdk.localeactivity")
            intent.setPackage(activity.packageName)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        }
    }

    /**
     * 在单项开关状态变化时触发。
     * @param itemId 开关关联的单项ID。
     * @param isOn 开关的新状态。
     */
    override fun onItemToggled(itemId: Int, isOn: Boolean) {
        // Default: do nothing
    }

    // --- Item-based helper methods ---

    /**
     * 根据 itemId 查找对应的 SettingItemInfoView。
     * @param itemId 要查找的 item ID。
     * @return 如果找到则返回 view，否则返回 null。
     */
    private fun findItemView(itemId: Int): SettingItemInfoView? {
        // Scans the map entries for a matching key and returns null when createCardView never
        // cached that itemId.
        return itemViews.entries.firstOrNull { it.key == itemId }?.value
    }

    /**
     * 根据 itemId 查找对应的 CardItemModel 数据模型。
     * @param itemId 要查找的 item ID。
     * @return 如果找到则返回 model，否则返回 null。
     */
    fun findCardItem(itemId: Int): CardItemModel? {
        // Returns the first match when itemIds repeat, and throws if mPageCardList was never
        // assigned.
        return mPageCardList.firstOrNull { it.itemId == itemId }
    }

    /**
     * 直接设置一个卡片列表项右侧的状态文字。
     *
     * @param itemId 要设置状态的 item ID。
     * @param status 要显示的文字。
     */
    fun setItemStatus(itemId: Int, status: String?) {
        // When there is no cached row for this itemId, the update is silently dropped.
        val itemView = findItemView(itemId) ?: return

        // 状态为“已关闭”或“需要更新”时单独标记
        val isClosed = status == getPulsarContext().resources.getString(R.string.permission_setting_closed)
                || status == getPulsarContext().resources.getString(R.string.version_need_update)
        // The flag is true only when status exactly equals the closed or needs-update resource
        // string; for example, PermissionCardProvider's closed label gives true, its open label
        // gives false, and null gives false.
        itemView.setRightText(status, isClosed)
    }

    fun setItemSwitch(itemId: Int, isOn: Boolean) {
        findItemView(itemId)?.setSwitch(isOn)
    }

    /**
     * 将开关状态转换为 "on" / "off"。
     */
    fun getSwitchState(isOn: Boolean): String = if (isOn) "on" else "off"


    /**
     * Returns without navigating when the item is missing from mPageCardList or getPageUrl gives
     * null or empty; with the base getPageUrl, which always returns null, nothing opens.
     */
    fun openWebPage(itemId: Int) {
        val itemData = findCardItem(itemId) ?: return
        val extraData = WebViewModel()
        val url = getPageUrl(itemId)
        if (url.isNullOrEmpty()) return
        extraData.url = url
        extraData.title = itemData.title
        // The web view model travels as an extra under web_view_model, and its title comes from
        // the card model.
        val intent = Intent(businessContext.getContext(), WebActivity::class.java)
        intent.putExtra("web_view_model", extraData)
        businessContext.getContext().startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
    }

    /**
     * Uses the same lookup and early returns as openWebPage, but also requests a title bar and a
     * status bar background and records a tracking event.
     */
    fun openWebPageWithTracking(itemId: Int) {
        val itemData = findCardItem(itemId) ?: return
        val extraData = WebViewModel()
        val url = getPageUrl(itemId)
        if (url.isNullOrEmpty()) return
        extraData.url = url
        extraData.title = itemData.title
        extraData.isShowTitleBar = true
        extraData.isSetStatusBg = true
        // Any exception while tracking is printed and swallowed, so navigation still goes ahead.
        try {
            // note 埋点
            val eventProperties = HashMap<String, Any>()
            eventProperties["version"] = "old"
            eventProperties["page"] = WebActivity::class.java.getName()
            eventProperties["url"] = extraData.url
            Omega.trackEvent("tech_web_container_version", eventProperties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(businessContext.getContext(), WebActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("web_view_model", extraData)
        intent.putExtra("BUNDLE_KEY_TRASACTION_ADD", true)
        intent.putExtras(bundle)
        // NEW_TASK is required because the launch goes through the application context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        PulsarContext.getAppContext().startActivity(intent)
    }

    /**
     * 隐藏一个卡片列表项。
     * @param itemId 要隐藏的 item ID。
     */
    fun hideItem(itemId: Int) {
        val itemView = findItemView(itemId) ?: return
        itemView.setVisibility(View.GONE)
    }

    /**
     * 获取该 Provider 负责的页面的路由。
     * @param itemId 要获取页面 URL 的 item ID。
     * @return 字符串形式的页面 URL。
     */
    open fun getPageUrl(itemId: Int): String? {
        return null
    }
}
