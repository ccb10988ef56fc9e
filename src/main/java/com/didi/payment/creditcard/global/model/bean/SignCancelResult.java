package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

public class SignCancelResult implements Serializable {
    public int errNo;
    public String errMsg;
    /** A hint to show instead of errMsg when present. */
    public String hingMsg;
}
