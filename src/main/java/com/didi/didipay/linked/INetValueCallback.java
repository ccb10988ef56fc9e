package com.didi.didipay.linked;

/**
 * The answer of a request a chain step waits for.
 */
public interface INetValueCallback<T> {

    void onSuccess(T value);

    void onFail();
}
