package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the coupons an order can use.
 */
public class DidipayCouponInfo implements Serializable {

    public List<DidipayDiscount> discount_list;

    public String is_last_page;
}
