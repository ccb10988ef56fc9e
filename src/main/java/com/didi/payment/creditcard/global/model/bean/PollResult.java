/*
 * A gateway answer describing a card sign's state, which the add-card presenter polls.
 */
package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/** State of a sign: 1 signed, 2 still processing, 3 failed. */
public class PollResult implements Serializable {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_FAILED = 3;

    public int errno;
    public String errmsg;
    /**
     * The presenter keeps polling while this is STATUS_PROCESSING and finishes the sign on
     * STATUS_SUCCESS.
     */
    public int status;
    public String card_index;
    public String fail_msg;
}
