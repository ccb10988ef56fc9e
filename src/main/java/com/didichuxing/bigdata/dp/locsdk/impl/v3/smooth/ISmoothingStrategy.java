/*
 * Contract for per-scene location smoothing: transform each fix, name its scene, and persist state
 * on background or stop.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.smooth;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public interface ISmoothingStrategy {

    DIDILocation smooth(@NonNull DIDILocation newLoc, boolean isNaviState);

    String getScene();

    void onBackground();

    void onStop();
}
