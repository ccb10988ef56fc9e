package com.didi.didipay.pay.model;

/**
 * The kinds of payment refusal a server error code stands for.
 */
public enum DidipayErrorModel {
    TRX_AMOUNT_SINGLE_EXCEED,
    TRX_AMOUNT_DAY_EXCEED,
    TRX_AMOUNT_MONTH_EXCEED,
    ACCT_STATUS_ABNORMAL
}
