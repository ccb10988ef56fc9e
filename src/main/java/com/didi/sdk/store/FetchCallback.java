package com.didi.sdk.store;

/** Result of a store's fetch: the value, or an error code. */
public interface FetchCallback<T> {
    void onSuccess(T value);

    void onFail(int errorCode);
}
