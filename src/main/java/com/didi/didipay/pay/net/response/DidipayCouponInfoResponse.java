package com.didi.didipay.pay.net.response;

import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the coupons an order can use.
 */
public class DidipayCouponInfoResponse extends DidipayBaseResponse {

    @SerializedName("data")
    public DidipayCouponInfo couponInfo;
}
