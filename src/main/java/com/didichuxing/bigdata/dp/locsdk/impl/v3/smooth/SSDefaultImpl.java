/*
 * Pass-through strategy used when the accuracy strategy is not selected or cannot be built: it
 * returns every fix unchanged, reports the scene as "default", and keeps no state to persist.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.smooth;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;

public class SSDefaultImpl implements ISmoothingStrategy {

    public SSDefaultImpl() {
        Utils.logInfo("SStrategy-SSDefaultImpl, init");
    }

    @Override
    public DIDILocation smooth(@NonNull DIDILocation newLoc, boolean isNaviState) {
        return newLoc;
    }

    @Override
    public String getScene() {
        return "default";
    }

    @Override
    public void onBackground() {}

    @Override
    public void onStop() {}
}
