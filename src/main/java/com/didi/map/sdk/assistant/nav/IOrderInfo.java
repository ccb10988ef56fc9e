package com.didi.map.sdk.assistant.nav;

/**
 * The order the assistant works for, if any.
 */
public interface IOrderInfo {

    String getOrderId();
}
