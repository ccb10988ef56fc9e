/*
 * Loads every registered BaseCardProvider through ServiceLoader and picks one by its annotation
 * alias. It uses that provider to turn a flat item list into card views inside a container.
 * renderCards splits the items into groups and hands the provider the activity, fragment manager,
 * business context and full list. It then builds one card per non-empty group and finally calls
 * onCardsReady. updateItemSwitch later reuses the same provider instances.
 */
package com.didi.express.pulsar.person.setting

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.express.ps_foundation.utils.dpToPxInt
import com.didi.express.pulsar.model.CardItemModel
import com.didi.express.pulsar.model.SettingData
import com.didi.express.pulsar.person.BusinessContext
import com.didi.sdk.util.TextUtil
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider

class SettingCardManager(
    private val activity: FragmentActivity?,
    private val fragmentManager: FragmentManager?,
    private val businessContext: BusinessContext?
) {

    private val providers: MutableList<BaseCardProvider> = mutableListOf()

    init {
        // Providers are loaded once, when the manager is built, and are reused for every render
        // and update call.
        val loader = ServiceLoader.load(BaseCardProvider::class.java)
        providers.addAll(loader)
    }

    /**
     * 将一个平铺的卡片列表数据，根据指定的分组数切分为多个 SettingData 子块。
     * @param cards 原始的卡片数据列表。
     * @param totalColumns 总分组数。
     * @return 一个包含了多个 SettingData 的列表，每个 SettingData 对应一组的内容。
     */
    fun splitIntoGroups(cards: List<CardItemModel>, totalColumns: Int): List<SettingData> {
        val settingDataList = mutableListOf<SettingData>()

        // With more than one group, each card goes to the group equal to its groupId; otherwise
        // groupId is ignored and all cards form one group.
        if (totalColumns > 1) {
            // 按 columnId 将数据分组
            for (columnId in 1..totalColumns) {
                val settingData = SettingData()
                val columnCards = mutableListOf<CardItemModel>()

                // 遍历所有卡片，将它们归入正确的组
                for (card in cards) {
                    // 保护逻辑：如果卡片指定的分组超出了总分组数，则将其归入最后一组
                    if (card.groupId > totalColumns) {
                        // This writes back to the shared model. Example with totalColumns 2 and
                        // cards A(1), B(3), C(2): B becomes 2, giving groups [A] and [B, C]. A
                        // card whose groupId is below 1 matches no group and is dropped.
                        card.groupId = totalColumns
                    }
                    if (card.groupId == columnId) {
                        columnCards.add(card)
                    }
                }
                settingData.cardModelList = columnCards
                settingDataList.add(settingData)
            }
        } else {
            // 单组情况，所有卡片放入同一个 SettingData
            val settingData = SettingData()
            settingData.cardModelList = cards
            settingDataList.add(settingData)
        }

        return settingDataList
    }

    /**
     * 根据 provider 的别名查找对应的实例。
     * @param alias provider 的别名，在注册时定义。
     * @return 如果找到，则返回 BaseCardProvider；否则返回 null。
     */
    private fun findProvider(alias: String): BaseCardProvider? {
        return providers.find {
            // The !! throws if a loaded provider lacks the ServiceProvider annotation; the first
            // alias match wins.
            it.javaClass.getAnnotation(ServiceProvider::class.java)!!.alias.equals(alias)
        }
    }

    /**
     * 将卡片数据渲染到指定的父容器中。
     *
     * @param items 要渲染的卡片数据列表。
     * @param providerAlias 处理这批卡片的 provider 别名。
     * @param parentContainer 卡片将被添加到的 ViewGroup。
     * @param columnCount 总分组数，用于布局。
     */
    fun renderCards(
        items: List<CardItemModel>?,
        providerAlias: String?,
        parentContainer: ViewGroup,
        columnCount: Int
    ) {
        // 1. 数据安全检查：确保所有必要条件都存在。
        val context = businessContext ?: return
        // A missing context, activity, fragment manager, item list or alias ends rendering
        // silently, and onCardsReady is not called.
        if (context.getContext() == null) return
        if (activity == null || fragmentManager == null) return
        if (items.isNullOrEmpty() || TextUtil.isEmpty(providerAlias)) return

        // 2. 数据预处理：根据分组数，将平铺的 items 列表分割成多个 SettingData 块。
        val settingDataList = splitIntoGroups(items, columnCount)

        // 3. 查找服务：找到正确的 provider 实例来生成 UI。
        val provider = findProvider(providerAlias!!)
        // The fields are set before createCardView so that click handlers and onCardsReady can use
        // them; when no provider matches, nothing is rendered.
        provider?.let {
            // 4. 配置 provider：注入渲染所需的上下文、数据和 Fragment 管理器。
            it.businessContext = context
            it.activity = activity
            it.fragmentManager = fragmentManager
            it.mPageCardList = items

            // 5. 渲染循环：为每一个数据块（代表一个独立的卡片）创建 UI。
            settingDataList.forEachIndexed { index, settingData ->
                val cardModels = settingData.cardModelList
                // Empty groups are skipped but still use up an index, so index is the group number
                // minus one. For example, group 2 is passed as 1 even when group 1 was empty.
                if (cardModels != null && cardModels.isNotEmpty()) {
                    // 从 provider 获取已构建好的卡片 View。
                    val view =
                        provider.createCardView(context.getContext(), settingData.cardModelList!!, index)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Each card gets 6dp of margin above and below and 10dp on each side.
                    layoutParams.topMargin = 6f.dpToPxInt().toInt()
                    layoutParams.bottomMargin = 6f.dpToPxInt().toInt()
                    layoutParams.leftMargin = 10f.dpToPxInt().toInt()
                    layoutParams.rightMargin = 10f.dpToPxInt().toInt()
                    parentContainer.addView(view, layoutParams)
                }
            }
        }
        // This is called after every card is added, so the provider's status helpers can find the
        // cached rows.
        provider?.onCardsReady()
    }

    /**
     * 更新指定 provider 下某个开关的状态。
     * @param providerAlias 目标 provider 的别名。
     * @param itemId 要更新的开关所关联的 item ID。
     * @param isOn 新的开关状态。
     */
    fun updateItemSwitch(providerAlias: String?, itemId: Int, isOn: Boolean) {
        // 1. 数据安全检查：确保 provider 别名有效。
        if (TextUtil.isEmpty(providerAlias)) return

        // 2. 查找服务：找到拥有目标卡片的 provider。
        val provider = findProvider(providerAlias!!) ?: return

        // 3. 状态更新：通过 provider 的公共方法 `setItemSwitch` 来更新开关状态。
        provider.setItemSwitch(itemId, isOn)
    }
}
