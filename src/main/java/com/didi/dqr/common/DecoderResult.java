package com.didi.dqr.common;

/**
 * Text and bytes decoded from the bits of one symbol.
 */
public final class DecoderResult {

    public final com.google.zxing.common.DecoderResult delegate;

    public DecoderResult(com.google.zxing.common.DecoderResult delegate) {
        this.delegate = delegate;
    }

    public String getText() {
        return delegate.getText();
    }

    public byte[] getRawBytes() {
        return delegate.getRawBytes();
    }

    public String getECLevel() {
        return delegate.getECLevel();
    }
}
