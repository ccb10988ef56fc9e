/*
 * Wraps the handler a WebView supplies on an SSL error. proceed and cancel forward to the native
 * handler and are ignored when it is null.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.SslErrorHandler;

import com.didi.onehybrid.api.wrapper.ISslErrorHandler;

import org.jetbrains.annotations.Nullable;

public final class SslErrorHandlerImpl implements ISslErrorHandler {
    @Nullable
    public final SslErrorHandler handler;

    public SslErrorHandlerImpl(@Nullable SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    @Override
    public void cancel() {
        // If the handler is null, neither cancel nor proceed reaches the platform, so the load
        // gets no decision from this wrapper.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Nullable
    public final SslErrorHandler getNativeHandler() {
        return handler;
    }

    @Override
    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    @Override
    @Nullable
    public Object getTag() {
        return handler;
    }
}
