/*
 * Extends the close action with choosing a coupon, loading another page by number and showing
 * usage rules.
 */
package com.didi.didipay.pay.listenter;

import com.didi.didipay.pay.model.DidipayDiscount;

/**
 * The coupon page's actions.
 */
public interface CouponViewCallback extends BaseViewCallback {

    void onCouponSelected(DidipayDiscount couponItem);

    void loadMoreCoupon(int page);

    void gotoUseRule();
}
