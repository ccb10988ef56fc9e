package com.didi.hawaii.mapsdkv2.jni;

import com.didi.hawaii.mapsdkv2.core.GLOverlayLayer;

/**
 * Where each overlay layer's z-index range starts: layers are stacked in declaration order, one
 * range each.
 */
public final class JniHelper {
    /** Size of one layer's z-index range. */
    public static final int LAYER_RANGE = 100000;

    private JniHelper() {
    }

    public static int getZIndexStart(GLOverlayLayer layer) {
        return layer == null ? 0 : layer.ordinal() * LAYER_RANGE;
    }
}
