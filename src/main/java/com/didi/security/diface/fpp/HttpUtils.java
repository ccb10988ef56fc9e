package com.didi.security.diface.fpp;

import com.didichuxing.diface.utils.http.AbsHttpCallback;

import java.io.IOException;

/** Hands a face request's outcome to its callback, as the face SDK's HttpUtils does. */
public class HttpUtils extends com.didichuxing.diface.utils.HttpUtils {

    public static <T> void handleSuccess(AbsHttpCallback<T> callback, T response) {
        com.didichuxing.diface.utils.HttpUtils.dispatchSuccess(callback, response);
    }

    public static <T> void handleFailure(AbsHttpCallback<T> callback, IOException e) {
        com.didichuxing.diface.utils.HttpUtils.dispatchFailure(callback, e);
    }
}
