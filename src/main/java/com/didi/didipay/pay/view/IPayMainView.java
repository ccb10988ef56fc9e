/*
 * Contract that the pay page's presenter drives. After registering a MainViewCallback, the
 * presenter fills the page from the pay info. It then moves the page between loading, refreshing,
 * error and success states, building the error state from a DidipayErrorStateView config and click
 * listener.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listenter.MainViewCallback;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * The pay page: order, pay method and the pay button.
 */
public interface IPayMainView extends IPayBaseView {

    void addListener(MainViewCallback listener);

    void update(DidipayGetPayInfo model, boolean isDecsShow);

    void showLoading();

    void showRefreshing();

    void dismissLoading();

    void hideLoading(boolean isError);

    void showError(DidipayErrorStateView.Config config, DidipayErrorStateView.ClickListener listener);

    void showSuccess(DidipayResultInfoResponse response);
}
