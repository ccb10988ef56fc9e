/*
 * Generic callback delivering either a typed result or the failure Throwable.
 */
package com.didi.express.ps_foundation.login.store;

public interface ResponseListener<T> {
    void onSuccess(T result);
    void onFail(Throwable e);
}
