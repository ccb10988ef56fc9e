package com.didi.didipay.pay.net.listener;

/**
 * Outcome of a pay request: success, a server-side failure, or a network error.
 */
public interface DidipayResponseListener<T> {

    void onSuccess(T t);

    void onFail(T t);

    void onError(T t);
}
