package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The user's pay-password state as the server reports it.
 */
public class DidipayCtrlInfo implements Serializable {

    public boolean has_pay_password;

    public boolean is_pay_password_locked;

    public boolean is_need_refresh_key;

    public int guiding_strategy;

    public String display_message;

    public String set_password_url;

    public String forget_password_url;
}
