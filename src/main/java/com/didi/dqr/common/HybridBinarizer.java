/*
 * Uses zxing's local-threshold HybridBinarizer for the frame, whatever the enhanced flag inherited
 * from the parent says.
 */
package com.didi.dqr.common;

import com.didi.dqr.LuminanceSource;

/**
 * Binarizer using local block thresholds (zxing's HybridBinarizer).
 */
public class HybridBinarizer extends GlobalHistogramBinarizer {

    public HybridBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public com.google.zxing.Binarizer toZxing() {
        return new com.google.zxing.common.HybridBinarizer(source);
    }
}
