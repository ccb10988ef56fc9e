package com.didi.zxing.barcodescanner;

import com.didi.dqr.DecodeOptions;

/**
 * The decode settings a decode thread reads: options (hints, formats, binarizer) and whether
 * inverted codes are tried too.
 */
public class Decoder {

    public final DecodeOptions decodeOptions;
    public final boolean tryInverted;

    public Decoder(DecodeOptions decodeOptions, boolean tryInverted) {
        this.decodeOptions = decodeOptions;
        this.tryInverted = tryInverted;
    }

    public DecodeOptions getDecodeOptions() {
        return decodeOptions;
    }
}
