/*
 * Creates an IWebView for a given Context; both the argument and the result are annotated
 * non-null.
 */
package com.didi.onehybrid.api.factory;

import android.content.Context;

import com.didi.onehybrid.api.core.IWebView;

import org.jetbrains.annotations.NotNull;

public interface IWebViewFactory {

    @NotNull
    IWebView createWebView(@NotNull Context ctx);
}
