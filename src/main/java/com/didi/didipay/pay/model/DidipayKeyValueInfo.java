package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * One title/description row of an order's info list.
 */
public class DidipayKeyValueInfo implements Serializable {

    public String title;

    public String desc;

    public String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Market rows (discounts) are type "2".
     */
    public boolean isMarketType() {
        return DDPayConstant.DetailType.TYPE_DISCOUNT.equals(type);
    }
}
