package com.didi.mait.sdk.common;

/**
 * A result with its code: 0 is success, failures are negative (see InstallErrorCode).
 */
public interface CodeCallback<T> {

    void onResult(int code, T t);
}
