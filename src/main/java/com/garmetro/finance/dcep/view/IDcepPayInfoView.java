package com.garmetro.finance.dcep.view;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;

/**
 * A page driven by DcepPayInfoPresenter. The action tells which request answered: 0 the order
 * info, 2 the pay request.
 */
public interface IDcepPayInfoView {

    void onResult(Object data, int action);

    void onPayError(Object data, int action);

    void showError(int action);

    void onPayInfoEmpty();

    void onWalletChosen(DcepOrderInfo.PayWalletInfoInfoBean walletInfo);

    void onPayInfoReady();

    void onProgress(int action);
}
