package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * One discount line of an order.
 */
public class DidipayDiscountInfo implements Serializable {

    public String title;

    public String desc;

    public String amount;
}
