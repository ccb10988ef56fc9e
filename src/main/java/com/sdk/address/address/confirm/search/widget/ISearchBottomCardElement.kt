package com.sdk.address.address.confirm.search.widget

import com.sdk.address.address.confirm.search.card.SearchCardStyle

/**
 * A card the search-confirm bottom layout can show (the guide card or the special card): the
 * place to confirm, its loading / failure states and the confirm button.
 */
interface ISearchBottomCardElement {
    fun setVisible(visible: Boolean)

    fun setLoadingShow(show: Boolean)

    fun setFailShow(visible: Boolean)

    fun setCardData(data: CommonAddressCombine)

    fun setCardStyle(style: SearchCardStyle)

    fun setActionListener(listener: SearchBottomLayout.OnDestinationBottomLayoutListener)

    fun setConfirmText(confirmText: String)

    fun setConfirmButtonEnable(enable: Boolean)

    /** The card's height as it rests. */
    fun getCardHeight(): Int

    /** The height the map's best view keeps free for the card. */
    fun getGuideBestViewCardHeight(): Int
}
