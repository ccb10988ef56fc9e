/*
 * Adds the pay page's actions to close: paying, opening the card list, coupon or protocol page,
 * and fetching or updating coupon info.
 */
package com.didi.didipay.pay.listenter;

import com.didi.didipay.pay.model.DidipayCouponInfo;

/**
 * The pay page's actions.
 */
public interface MainViewCallback extends BaseViewCallback {

    void doPay();

    void gotoCardListPage();

    void getCouponInfo();

    void updateChangeInfo(String selected);

    void openProtocolPage(String url);

    void gotoCouponPage(DidipayCouponInfo item);

    void updateCouponPage(DidipayCouponInfo item);
}
