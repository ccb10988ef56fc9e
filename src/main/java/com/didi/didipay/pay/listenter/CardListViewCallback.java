/*
 * Extends the base close action with the card-list page's choose, bind and upgrade actions.
 */
package com.didi.didipay.pay.listenter;

import com.didi.didipay.pay.model.DidipayCardItem;

/**
 * The card list page's actions.
 */
public interface CardListViewCallback extends BaseViewCallback {

    void onCardSelected(DidipayCardItem cardItem);

    void gotoBinding();

    void upgradeCard(String appendQuery);
}
