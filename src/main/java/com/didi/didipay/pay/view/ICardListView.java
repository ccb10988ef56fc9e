package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listenter.CardListViewCallback;

/**
 * The page listing the cards to pay with.
 */
public interface ICardListView extends IPayBaseView {

    void addListener(CardListViewCallback listener);

    void update(Object pay);

    boolean isCardAvailable();
}
