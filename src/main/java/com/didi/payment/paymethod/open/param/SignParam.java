package com.didi.payment.paymethod.open.param;

import java.io.Serializable;

/** Which channel to sign, and how. */
public class SignParam implements Serializable {
    public int channelId;
    public int bindType;
}
