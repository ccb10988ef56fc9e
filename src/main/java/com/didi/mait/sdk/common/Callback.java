/*
 * Receives one asynchronous result that comes without a status code.
 */
package com.didi.mait.sdk.common;

public interface Callback<T> {

    void onResult(T t);
}
