package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/**
 * Answer of a card-sign request: errno 0 accepts it; a verify_url means the card issuer's
 * verification page must run before the sign completes.
 */
public class SignResult implements Serializable {
    public int errno;
    public String errmsg;
    public String verify_url;
    public String post_data;
    public String req_url;
}
