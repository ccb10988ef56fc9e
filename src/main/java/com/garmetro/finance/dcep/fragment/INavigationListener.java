/*
 * Callbacks the payment fragments use to drive their host: closing, reporting loaded or chosen
 * wallets and discounts, asking for security verification, and signalling success. getChannelId is
 * the one value the fragments read back from the host.
 */
package com.garmetro.finance.dcep.fragment;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;

public interface INavigationListener {

    void onClose();

    String getChannelId();

    void onWalletInfoLoaded(DcepOrderInfo.PayWalletInfoInfoBean walletInfo);

    void onPaySuccess();

    void onWalletSelected(DcepOrderInfo.PayWalletInfoInfoBean walletInfo);

    void onDiscountSelected(String walletId, DiscountInfo discount);

    void onSecurityVerify(DcepPrepayResponse.SecurityInfo info, String walletToken, String payMethodType);

}
