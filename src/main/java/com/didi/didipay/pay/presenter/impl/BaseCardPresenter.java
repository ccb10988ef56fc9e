/*
 * Base presenter for a card-list screen: onCreate gets the view from the subclass's
 * getCardListView, registers this presenter as the view's callback listener and installs it as the
 * presenter's view, and update forwards only non-null data to that view.
 */
package com.didi.didipay.pay.presenter.impl;

import com.didi.didipay.pay.listenter.CardListViewCallback;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.view.ICardListView;

public abstract class BaseCardPresenter extends IPresenter<ICardListView> implements CardListViewCallback {

    protected ICardListView mCardListView;

    @Override
    public void onCreate() {
        if (getContext() != null) {
            mCardListView = getCardListView();
        }
        mCardListView.addListener(this);
        setView(mCardListView);
    }

    @Override
    public void update(Object object) {
        if (object != null) {
            mView.update(object);
        }
    }

    @Override
    public void onDestroy() {

    }

    public abstract ICardListView getCardListView();
}
