/*
 * Holds one map's application context, a Resources built from it, the HTTP client, and a
 * ResourceUpdater created lazily. mapKey, httpClient and eglContextFactory are public and mutable
 * fields.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MapContextImpl implements MapContext {

    @NonNull
    public final Context appContext;

    @NonNull
    public final Resources resources;

    @Nullable
    public String mapKey;

    @NonNull
    public GLHttpClient httpClient;

    public DefaultEGLContextFactory eglContextFactory;
    private ResourceUpdater resourceUpdater;

    public MapContextImpl(@NonNull Context context, GLHttpClient glHttpClient) {
        // Keeps the application context rather than the passed one, so an Activity given here is
        // not retained.
        appContext = context.getApplicationContext();
        resources = new Resources(appContext);
        this.httpClient = glHttpClient;
    }

    @NonNull
    public static MapContextImpl create(@NonNull Context appContext, @NonNull GLHttpClient httpClient) {
        return new MapContextImpl(appContext, httpClient);
    }

    @NonNull
    @Override
    public GLHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Returns the application context.
     */
    @Override
    @NonNull
    public Context getAppContext() {
        return this.appContext;
    }

    @Override
    @NonNull
    public Resources getResources() {
        return resources;
    }

    @NonNull
    public synchronized ResourceUpdater getResourceUpdater() {
        // Synchronized lazy creation: concurrent first callers get one updater, rooted at the
        // resource directory.
        if (resourceUpdater == null) {
            resourceUpdater = new ResourceUpdater(resources.getResDir());
        }
        return resourceUpdater;
    }

}
