/*
 * Gives map code its HTTP client, application context and Resources, each declared non-null.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The context of the map.
 */
public interface MapContext {

    @NonNull
    GLHttpClient getHttpClient();

    @NonNull
    Context getAppContext();

    @NonNull
    Resources getResources();

}
