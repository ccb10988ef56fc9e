/*
 * Receives location outcomes through two callbacks, one for a new fix and one for an error; either
 * argument may be null.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import org.jetbrains.annotations.Nullable;

/**
 * DLocationListener 定位 listener
 */
@Keep
public interface DLocationListener {
    void onLocationChanged(@Nullable DLocation location);

    void onLocationError(@Nullable DLocationError error);
}
