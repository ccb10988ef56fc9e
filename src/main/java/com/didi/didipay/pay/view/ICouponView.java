package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listenter.CouponViewCallback;
import com.didi.didipay.pay.model.DidipayCouponInfo;

/**
 * The page listing the coupons an order can use.
 */
public interface ICouponView extends IPayBaseView {

    void addListener(CouponViewCallback listener);

    void update(DidipayCouponInfo info);
}
