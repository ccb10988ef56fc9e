package com.didi.ph.foundation.service.callback;

/**
 * Result of a service call: the value on success, or an error code and message.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(int errCode, String errMsg);
}
