package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The server public key used to encrypt the pay password.
 */
public class DidipayEncKey implements Serializable {

    public String enc_key;

    public String enc_key_id;

    public int enc_alg_type;

    public String key_expire_time;
}
