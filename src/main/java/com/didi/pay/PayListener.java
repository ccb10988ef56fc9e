package com.didi.pay;

/**
 * The pay result a cashier view hands its business: code (-1 when the page gave none), message
 * and the page's data.
 */
public interface PayListener {
    void onResult(int code, String message, Object data);
}
