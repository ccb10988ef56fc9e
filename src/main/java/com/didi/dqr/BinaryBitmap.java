/*
 * Wraps a zxing binary bitmap built from the given binarizer's zxing counterpart. The black matrix
 * it yields is cached in this package's BitMatrix wrapper; width and height come straight from
 * zxing.
 */
package com.didi.dqr;

import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.GlobalHistogramBinarizer;

/**
 * A frame turned black and white by one of the binarizers.
 */
public final class BinaryBitmap {

    public final GlobalHistogramBinarizer binarizer;
    public final com.google.zxing.BinaryBitmap delegate;
    public BitMatrix matrix;

    public BinaryBitmap(GlobalHistogramBinarizer binarizer) {
        this.binarizer = binarizer;
        this.delegate = new com.google.zxing.BinaryBitmap(binarizer.toZxing());
    }

    public BitMatrix getBlackMatrix() throws com.google.zxing.NotFoundException {
        // The first call binarizes through zxing and stores the wrapped matrix, and later calls
        // return that same object. If zxing throws NotFoundException, the cache stays null and the
        // next call tries again.
        if (matrix == null) {
            matrix = new BitMatrix(delegate.getBlackMatrix());
        }
        return matrix;
    }

    public int getWidth() {
        return delegate.getWidth();
    }

    public int getHeight() {
        return delegate.getHeight();
    }
}
