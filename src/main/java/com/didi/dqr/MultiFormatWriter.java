package com.didi.dqr;

import com.didi.dqr.common.BitMatrix;

import java.util.Map;

/**
 * Encodes contents into the bit matrix of a barcode (zxing's writers do the work).
 * a() encodes without hints, b() with them.
 */
public final class MultiFormatWriter {

    public BitMatrix a(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return b(contents, format, width, height, null);
    }

    public BitMatrix b(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents, format.toZxing(), width, height,
                    EncodeHintType.toZxing(hints)));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
