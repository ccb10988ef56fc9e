/*
 * A gateway answer carrying a public key, plus error fields.
 */
package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

public class PublicKeyInfo implements Serializable {
    public int errno;
    public String errmsg;
    public String public_key;
}
