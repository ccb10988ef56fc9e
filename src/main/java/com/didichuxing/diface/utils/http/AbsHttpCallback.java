package com.didichuxing.diface.utils.http;

/** Answer of a face gateway request: the parsed answer, or the failure code and message. */
public abstract class AbsHttpCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailed(int code, String msg);
}
