/*
 * Options for a URL conversion, also passed to IOperation.click: the host Activity and
 * LifecycleOwner, a short URL, and two flags for showing the default loading and error views. Both
 * flags start true, so a new instance requests both default views until a setter turns them off.
 */
package com.didi.webx.entity;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.Nullable;

@Keep
public final class ConvertModel {

    /**
     * Null by default. The model holds a plain reference with no lifecycle handling of its own.
     */
    @Nullable
    private Activity activity;
    @Nullable
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts as an empty string but the setter accepts null, so readers must check for both.
     */
    @Nullable
    private String shortUrl = "";
    private boolean isShowDefaultLoading = true;
    private boolean isShowDefaultErrorView = true;

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    @Nullable
    public final LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Nullable
    public final String getShortUrl() {
        return shortUrl;
    }

    public final boolean isShowDefaultErrorView() {
        return isShowDefaultErrorView;
    }

    public final boolean isShowDefaultLoading() {
        return isShowDefaultLoading;
    }

    public final void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public final void setShortUrl(@Nullable String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public final void setShowDefaultErrorView(boolean showDefaultErrorView) {
        isShowDefaultErrorView = showDefaultErrorView;
    }

    public final void setShowDefaultLoading(boolean showDefaultLoading) {
        isShowDefaultLoading = showDefaultLoading;
    }

}
