package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The "add a bank card" entry of the pay page.
 */
public class DidipayBindCardInfo implements Serializable {

    public String title;

    public String desc;

    public String icon;

    public String card_disc_desc;

    public String bind_card_url;

    public String card_sign_url;

    public boolean bind_card_jump_flag;

    public String query_discount_order_amount;
}
