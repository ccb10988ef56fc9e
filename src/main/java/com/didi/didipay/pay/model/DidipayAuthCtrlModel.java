package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The server's choice of how to verify this payment (auth type, session) with the key to use.
 */
public class DidipayAuthCtrlModel implements Serializable {

    private int auth_type;
    private String session_id;
    private String enc_key;
    private String enc_key_id;
    private int enc_alg_type;
    private String key_expire_time;

    public int getAuthType() {
        return auth_type;
    }

    public String getSessionId() {
        return session_id;
    }

    public String getEncKey() {
        return enc_key;
    }

    public String getEncKeyId() {
        return enc_key_id;
    }

    public int getEncAlgType() {
        return enc_alg_type;
    }

    public String getKeyExpireTime() {
        return key_expire_time;
    }
}
