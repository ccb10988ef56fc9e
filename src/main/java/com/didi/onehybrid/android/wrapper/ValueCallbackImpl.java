/*
 * Wraps a WebView ValueCallback so values can be delivered through IValueCallback. Each delivery
 * is logged, then forwarded when a native callback exists.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.ValueCallback;

import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.util.log.FusionLog;

import org.jetbrains.annotations.Nullable;

public final class ValueCallbackImpl<T> implements IValueCallback<T> {

    @Nullable
    public final ValueCallback<T> callback;
    public ValueCallbackImpl(@Nullable ValueCallback<T> nativeCallback) {
        this.callback = nativeCallback;
    }

    @Nullable
    public final ValueCallback<T> getNativeCallback() {
        return callback;
    }

    @Override
    public void onReceiveValue(@Nullable T t) {
        // The log runs before the null check, so a delivery is recorded even when it is dropped.
        // String concatenation prints "null" in that case.
        FusionLog.logMessage("onReceiveValue " + callback);
        if (callback != null) {
            // The value may itself be null and is passed on unchanged.
            callback.onReceiveValue(t);
        }
    }

    @Override
    @Nullable
    public Object getTag() {
        return callback;
    }
}
