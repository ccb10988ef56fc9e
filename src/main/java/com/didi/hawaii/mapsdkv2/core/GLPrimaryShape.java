package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

/** A plain shape overlay (circle, polygon) in the common layer. */
public abstract class GLPrimaryShape extends GLOverlayView {
    public GLPrimaryShape(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
    }
}
