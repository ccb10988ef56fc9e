package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayGroup;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;

/** Markers that avoid each other: the engine shows the higher-priority one where two overlap. */
public class GLCollisionGroup extends GLOverlayGroup {
    public GLCollisionGroup(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
    }
}
