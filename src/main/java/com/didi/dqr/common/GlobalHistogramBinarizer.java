package com.didi.dqr.common;

import com.didi.dqr.LuminanceSource;

/**
 * Binarizer using one global black point (zxing's GlobalHistogramBinarizer).
 */
public class GlobalHistogramBinarizer {

    public final LuminanceSource source;
    public boolean enhanced;

    public GlobalHistogramBinarizer(LuminanceSource source) {
        this.source = source;
    }

    public LuminanceSource getLuminanceSource() {
        return source;
    }

    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
    }

    /**
     * The zxing binarizer that does the work; an enhanced frame uses the local-threshold one.
     */
    public com.google.zxing.Binarizer toZxing() {
        if (enhanced) {
            return new com.google.zxing.common.HybridBinarizer(source);
        }
        return new com.google.zxing.common.GlobalHistogramBinarizer(source);
    }
}
