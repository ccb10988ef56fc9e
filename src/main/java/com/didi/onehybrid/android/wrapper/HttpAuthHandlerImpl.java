/*
 * Wraps a WebView HTTP authentication handler behind IHttpAuthHandler. proceed and cancel forward
 * to the native handler when present. The credential-reuse query answers false when there is none.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.HttpAuthHandler;

import com.didi.onehybrid.api.wrapper.IHttpAuthHandler;

import org.jetbrains.annotations.Nullable;

public final class HttpAuthHandlerImpl implements IHttpAuthHandler {

    @Nullable
    public final HttpAuthHandler handler;

    public HttpAuthHandlerImpl(@Nullable HttpAuthHandler httpAuthHandler) {
        this.handler = httpAuthHandler;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        // With no handler, stored credentials are reported as unusable, steering callers toward
        // asking for them.
        return handler != null ? handler.useHttpAuthUsernamePassword() : false;
    }

    @Override
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void proceed(@Nullable String user, @Nullable String password) {
        if (handler != null) {
            // User and password are passed through as given, nulls included. Nothing is sent if
            // the handler is null.
            handler.proceed(user, password);
        }
    }

    @Nullable
    public final HttpAuthHandler getNativeHandler() {
        return handler;
    }

    @Override
    @Nullable
    public Object getTag() {
        return handler;
    }
}
