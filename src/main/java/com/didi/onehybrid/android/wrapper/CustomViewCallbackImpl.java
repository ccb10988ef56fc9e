/*
 * Wraps the WebChromeClient callback used to dismiss a full-screen custom view, forwarding the
 * hide signal to it when it exists and otherwise doing nothing.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.WebChromeClient;

import com.didi.onehybrid.api.wrapper.ICustomViewCallback;

import org.jetbrains.annotations.Nullable;

public final class CustomViewCallbackImpl implements ICustomViewCallback {

    @Nullable
    public final WebChromeClient.CustomViewCallback callback;
    public CustomViewCallbackImpl(@Nullable WebChromeClient.CustomViewCallback customViewCallback) {
        this.callback = customViewCallback;
    }

    @Override
    public void onCustomViewHidden() {
        // With no native callback, the hide request is silently dropped.
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Nullable
    public final WebChromeClient.CustomViewCallback getNativeCallback() {
        return callback;
    }

    @Override
    @Nullable
    public Object getTag() {
        // Same object as getNativeCallback, exposed as Object for callers that only see the
        // interface.
        return callback;
    }
}
