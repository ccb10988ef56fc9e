package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

public class DcepPayResponse implements Serializable {
    /** The wallet app's link that takes the payment over. */
    public String wakeUpUrl;
    /** 1 paid, 2 paid and settled; anything else is not paid (yet). */
    public int tradeStatus;
    /** The gateway's word on the result, shown to the user. */
    public String bizMsg;
}
