package com.didi.dqr;

import com.didi.dqr.common.BitMatrix;

import java.util.Map;

/**
 * Encodes contents into the bit matrix of a barcode (zxing's writers do the work).
 * encode() takes hints or goes without them.
 */
public final class MultiFormatWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents, format.toZxing(), width, height,
                    EncodeHintType.toZxing(hints)));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
