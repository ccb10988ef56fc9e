/*
 * Holds two bottom cards, a guide-confirm card and a special card, and forwards calls to whichever
 * one is current. setBottomCardType picks the card, hides the one before it and pushes the stored
 * listener and style onto the new one. So the listener and style setters must run before the type
 * changes if they are to reach that card. showCard fills and shows the current card. The other
 * setters and getters forward to it, and do nothing or return 0 while no card is chosen.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.BottomCardType
import com.sdk.address.address.confirm.search.card.SearchCardStyle
import com.sdk.address.address.confirm.search.card.normal.SearchConfirmBottomGuideLayout
import com.sdk.address.address.confirm.search.card.special.SearchSpecialCardLayout
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * 底部卡片容器，根据 BottomCardType 切换当前卡片，并为其设置 actionListener 和 cardStyle。
 */
class SearchBottomLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) :
    LinearLayout(context, attrs, defStyleAttr) {

    // 卡片样式
    private var cardStyle: SearchCardStyle? = null

    // 底部卡片类型
    private var bottomCardType = BottomCardType.NONE

    /**
     * 当前活跃的卡片
     */
    private var currentCard: ISearchBottomCardElement? = null

    /**
     * 普通引导确认卡片
     */
    private val guideConfirmLayout: SearchConfirmBottomGuideLayout

    /**
     * 特殊卡片布局
     */
    private val specialCardLayout: SearchSpecialCardLayout

    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var destinationListener: OnDestinationBottomLayoutListener? =
        null


    /**
     * Slide and state events from the guide card go to whatever destinationListener is set when
     * the event fires, so the listener may be set after init.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.search_bottom_layout, this)
        guideConfirmLayout = findViewById(R.id.search_guide_confirm_layout)
        specialCardLayout = findViewById(R.id.search_special_card_layout)
        guideConfirmLayout.setBottomCardStateChangeListener(object :
            SearchConfirmBottomGuideLayout.BottomCardStateChangeListener {
            override fun onSlide(slideOffset: Float) {
                destinationListener?.onSlide(slideOffset)
            }

            override fun onStateChanged(type: Int, oldState: Int, newState: Int) {
                destinationListener?.onStateChange(type, oldState, newState)
            }
        })
    }

    fun resetBottomCardType() {
        setBottomCardType(BottomCardType.NONE)
    }


    /**
     * Asking for the current type again does nothing, so applyCardConfig does not rerun. NONE
     * hides the current card but keeps the reference, so showCard and the getters still reach it.
     */
    fun setBottomCardType(type: BottomCardType) {
        if (bottomCardType == type) return
        when (type) {
            BottomCardType.NONE -> {
                currentCard?.setVisible(false)
            }

            BottomCardType.NORMAL -> {
                // 切换到引导确认卡片
                currentCard?.setVisible(false)
                currentCard = guideConfirmLayout
                applyCardConfig()
            }

            BottomCardType.SPECIAL -> {
                // 1. 隐藏之前的卡片
                currentCard?.setVisible(false)
                // 2. 设置当前为特殊卡片
                currentCard = specialCardLayout
                applyCardConfig()
            }

            else -> {}
        }
        // This is stored after the switch, so for any other enum value the type is recorded while
        // the card stays the same.
        bottomCardType = type
    }

    /**
     * A null listener or style leaves the card's earlier setting in place.
     */
    private fun applyCardConfig() {
        currentCard?.let { card ->
            // 设置监听器
            destinationListener?.let { listener ->
                card.setActionListener(listener)
            }
            // 设置卡片样式
            cardStyle?.let { style ->
                card.setCardStyle(style)
            }
        }
    }

    /**
     * Each call re-enables the confirm button. This layout becomes visible even when no card is
     * current.
     */
    fun showCard(isDrag: Boolean, address: CommonAddressResult?) {
        val data = CommonAddressCombine(normalAddress = address, isDrag = isDrag)
        currentCard?.setCardData(data)
        currentCard?.setConfirmButtonEnable(true)
        this.visibility = VISIBLE
        currentCard?.setVisible(true)
    }

    /**
     * Returns 0 until a NORMAL or SPECIAL type has been set.
     */
    fun getConfirmCardHeight(): Int {
        return currentCard?.getCardHeight() ?: 0
    }

    fun getGuideBestViewCardHeight(): Int {
        return currentCard?.getGuideBestViewCardHeight() ?: 0
    }

    fun setConfirmButtonClickableAndEnable(isEnable: Boolean) {
        currentCard?.setConfirmButtonEnable(isEnable)
    }

    fun setFailShow(isShow: Boolean) {
        currentCard?.setFailShow(isShow)
    }

    fun setLoadingShow(isShow: Boolean) {
        currentCard?.setLoadingShow(isShow)
    }

    fun setOnDestinationBottomLayoutListener(listener: OnDestinationBottomLayoutListener?) {
        destinationListener = listener
    }

    fun setPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>?) {
        this.poiSelectParam = poiSelectParam
    }

    fun setSearchCardStyle(searchCardStyle: SearchCardStyle) {
        this.cardStyle = searchCardStyle
    }


    // region interface
    interface OnDestinationBottomLayoutListener {
        /**
         * This layout itself calls only onSlide and onStateChange. The whole listener is handed to
         * the cards through setActionListener.
         */
        fun onSlide(slideOffset: Float)
        fun onStateChange(type: Int, oldState: Int, newState: Int)
        fun onPoiConfirm(poi: RpcPoi?)
        fun onPoiChange(poi: RpcPoi?)
    }

}
