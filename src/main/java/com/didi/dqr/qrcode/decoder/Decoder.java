package com.didi.dqr.qrcode.decoder;

import com.didi.dqr.DecodeHintType;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DecoderResult;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import java.util.Map;

/**
 * Reads the text out of a sampled QR symbol (zxing's QR decoder, with error correction).
 */
public class Decoder {

    public final com.google.zxing.qrcode.decoder.Decoder delegate = new com.google.zxing.qrcode.decoder.Decoder();

    public DecoderResult decode(BitMatrix bits, Map hints) throws ChecksumException, FormatException {
        return new DecoderResult(delegate.decode(bits.delegate, DecodeHintType.toZxing(hints)));
    }
}
