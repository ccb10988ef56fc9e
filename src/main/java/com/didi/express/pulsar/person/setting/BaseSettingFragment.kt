/*
 * Hosts a settings page by inflating a layout with a title bar and a card container and asking
 * SettingCardManager to render the items of one provider alias. Subclasses supply the title, the
 * alias, the group count and any excluded itemIds. onCreateView must run before onViewCreated,
 * because it creates the manager and binds the views that the later steps use.
 */
package com.didi.express.pulsar.person.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.webview.other.GuideUtil
import com.didi.express.pulsar.R
import com.didi.express.pulsar.model.CardItemModel
import com.didi.express.pulsar.model.setting.SettingTotalData
import com.didi.express.pulsar.person.BusinessContext
import com.didi.sdk.view.titlebar.CommonTitleBar

abstract class BaseSettingFragment : Fragment(), IComponent {

    lateinit var mRootView: View
    lateinit var mContentContainer: ConstraintLayout
    lateinit var mCardContainer: LinearLayout
    private lateinit var mTitleBar: CommonTitleBar

    lateinit var mSettingCardManager: SettingCardManager

    private var mBusinessContext: BusinessContext? = null

    /**
     * On first use, when no context was set, this creates one holding the application context;
     * later calls return the same instance.
     */
    override fun getBusinessContext(): BusinessContext? {
        if (mBusinessContext != null) {
            return mBusinessContext
        }
        mBusinessContext = BusinessContext()
        mBusinessContext!!.mContext = PulsarContext.getAppContext()
        return mBusinessContext
    }

    override fun setBusinessContext(businessContext: BusinessContext?) {
        mBusinessContext = businessContext
    }

    // region Abstract & Open Methods for Customization

    /**
     * 获取页面头部的标题文字。
     */
    abstract fun getTitleText(): String

    /**
     * 获取此页面专属的卡片 `provider` 别名，用于从设置总表中筛选卡片。
     */
    abstract fun getProviderAlias(): String

    /**
     * 获取卡片的分组数，用于决定卡片如何被分割渲染。
     */
    abstract fun getColumnCount(): Int

    /**
     * 获取需要在此页面强制排除的卡片 `itemId` 列表。
     */
    open fun getExcludedCardIds(): List<Int> {
        return ArrayList()
    }

    // endregion


    private fun onLeftBackClick(view: View) {
        GuideUtil.markFamilyPayTipShown()
        exitPage()
    }



    // region Core Logic

    open fun exitPage(){
        activity?.finish()
    }

    /**
     * 在所有基础 setup 完成后被调用，目前为空实现。
     */
    fun onViewsReady() {
    }

    private fun initTitleBar() {
        mTitleBar.setTitle(getTitleText())
        mTitleBar.setLeftBackListener { view ->
            onLeftBackClick(view)
        }
    }

    /**
     * 加载并渲染整个页面的卡片列表。
     */
    private fun populateCards() {
        val excludedIds = getExcludedCardIds()
        // Excluded ids are removed before rendering, so the provider's mPageCardList and
        // findCardItem never see them either.
        val allItems = SettingTotalData.getItemsForPage(getProviderAlias())
            .filterNot { excludedIds.contains(it.itemId) }

        mSettingCardManager.renderCards(allItems, getProviderAlias(), mCardContainer, getColumnCount())
    }

    // endregion

    // region Fragment Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The manager loads the providers here and keeps the business context current at this
        // moment; a later setBusinessContext does not reach it.
        mSettingCardManager = SettingCardManager(activity, childFragmentManager, getBusinessContext())
        // The layout is inflated with no parent, so the root's own layout_ attributes are not
        // applied from a container.
        return inflater.inflate(R.layout.f_base_setting_layout, null).apply {
            mRootView = this
            mTitleBar = findViewById(R.id.title_bar)
            mContentContainer = findViewById(R.id.content_container)
            mCardContainer = findViewById(R.id.card_content)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the title and cards need the views bound in onCreateView, and
        // onViewsReady runs only after the cards are rendered.
        initTitleBar()
        populateCards()
        onViewsReady()
    }

    // endregion
}
