/*
 * One request's outcome: onSuccess gets the result, onFail the IOException.
 */
package com.sdk.poibase.model;

import java.io.IOException;

public interface IHttpListener<T> {
    void onSuccess(T t);

    void onFail(IOException e);
}
