/*
 * A gateway answer saying whether a sign can be cancelled, plus error fields.
 */
package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

public class SignCancelCheckResult implements Serializable {
    public int errNo;
    public String errMsg;
    public boolean canCancel;
}
