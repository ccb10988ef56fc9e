package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * The pay page's content for one order: amount, cards, balance, discount and extras.
 */
public class DidipayGetPayInfo implements Serializable {

    public String user_status;

    public DidipayOrderInfo order_info;

    public List<DidipayCardInfo> bank_card_list;

    public DidipayChangeInfo balance_info;

    public DidipayDiscount discount;

    public DidipayExtraInfo extra_info;

    public String need_password;

    /**
     * A password is asked for unless the server says "0".
     */
    public boolean isNeedPsd() {
        return !"0".equals(need_password);
    }
}
