package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/** An answer of the card's small-amount verification (risk gateway). */
public class WithdrawPollResult implements Serializable {
    public WithdrawContent content;
}
