package com.didi.zxing.barcodescanner;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.DecodeHintType;

import java.util.Collection;
import java.util.Map;

/**
 * Builds the Decoder a BarcodeView decodes with.
 */
public interface DecoderFactory {

    Decoder createDecoder(Map<DecodeHintType, ?> baseHints);

    void setPossibleFormats(Collection<BarcodeFormat> formats);
}
