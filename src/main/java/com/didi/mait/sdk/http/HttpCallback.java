/*
 * Generic listener that receives either a result or the exception that stopped it.
 */
package com.didi.mait.sdk.http;

public interface HttpCallback<T> {

    void onFailure(Exception e);

    void onSuccess(T t);
}
