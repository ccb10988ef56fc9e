/*
 * Finds every QR code in a binary bitmap with zxing's multi QR reader. Each zxing result is
 * converted into this package's Result, in zxing's order.
 */
package com.didi.dqr.multi.qrcode;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.Result;
import com.google.zxing.NotFoundException;

/**
 * Decodes every QR code in one frame (zxing's multi reader does the work).
 */
public final class QRCodeMultiReader {

    public final com.google.zxing.multi.qrcode.QRCodeMultiReader delegate = new com.google.zxing.multi.qrcode.QRCodeMultiReader();

    public Result[] decodeMultiple(BinaryBitmap image, DecodeOptions options) throws NotFoundException {
        // Only the options' hints are passed on, converted to zxing's; null options or null hints
        // mean no hints. zxing throws NotFoundException when it finds no code.
        com.google.zxing.Result[] results = delegate.decodeMultiple(image.delegate,
                DecodeHintType.toZxing(options != null ? options.hints : null));
        // The converted array has exactly as many entries as zxing returned, one per decoded code.
        Result[] converted = new Result[results.length];
        for (int i = 0; i < results.length; i++) {
            converted[i] = Result.from(results[i]);
        }
        return converted;
    }

    public void reset() {
        // Resets the wrapped zxing reader; this class keeps no state of its own.
        delegate.reset();
    }
}
