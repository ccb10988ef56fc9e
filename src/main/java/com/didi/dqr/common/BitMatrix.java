package com.didi.dqr.common;

/**
 * A 2D matrix of bits. get(x, y) tells whether a bit is set.
 */
public final class BitMatrix {

    public final com.google.zxing.common.BitMatrix delegate;

    public BitMatrix(com.google.zxing.common.BitMatrix delegate) {
        this.delegate = delegate;
    }

    public int getWidth() {
        return delegate.getWidth();
    }

    public int getHeight() {
        return delegate.getHeight();
    }

    public boolean get(int x, int y) {
        return delegate.get(x, y);
    }
}
