/*
 * Holds the current payment's verification type as an int, set by the constructor or parsed from a
 * decimal string by setAuthType, e.g. "2" becomes 2.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The verification chosen for the current payment (DDPayConstant.AuthType).
 */
public class DidipayPayAuthModel implements Serializable {

    private int authType;

    public DidipayPayAuthModel(int authType) {
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = Integer.parseInt(authType);
    }
}
