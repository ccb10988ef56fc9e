package com.sdk.poibase;

import java.io.IOException;

/**
 * The answer of one address request: the decoded result, or the I/O error that ended it.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(IOException e);
}
