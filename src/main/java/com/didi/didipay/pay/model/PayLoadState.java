package com.didi.didipay.pay.model;

/**
 * Whether the pay page is loading its content.
 */
public enum PayLoadState {
    NORMAL,
    LOADING
}
