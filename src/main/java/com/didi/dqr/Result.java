/*
 * Holds one decoded barcode in this package's own types. from() builds it from a zxing result by
 * converting the points and the format, then copying each metadata entry through putMetadata. The
 * metadata map starts null and is created only at the first put, so getResultMetadata returns null
 * for a result that carries no metadata.
 */
package com.didi.dqr;

import java.util.EnumMap;
import java.util.Map;

/**
 * One decoded barcode.
 */
public final class Result {

    public final String text;
    public final byte[] rawBytes;
    /**
     * Not final, unlike the text and bytes, so the point array can be replaced after construction.
     */
    public ResultPoint[] resultPoints;
    public final BarcodeFormat format;
    public Map<ResultMetadataType, Object> resultMetadata;
    public final long timestamp;
    public boolean fromMultiReader;

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        // The timestamp is the wall-clock time at which this object is built.
        this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
    }

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format, long timestamp) {
        this.text = text;
        // The byte array is kept by reference and is not copied.
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        this.timestamp = timestamp;
    }

    public static Result from(com.google.zxing.Result result) {
        Result converted = new Result(result.getText(), result.getRawBytes(),
                ResultPoint.from(result.getResultPoints()), BarcodeFormat.from(result.getBarcodeFormat()),
                result.getTimestamp());
        if (result.getResultMetadata() != null) {
            for (Map.Entry<com.google.zxing.ResultMetadataType, Object> entry : result.getResultMetadata().entrySet()) {
                // Keys are matched by enum constant name. A zxing key that has no
                // ResultMetadataType of the same name makes valueOf throw
                // IllegalArgumentException, and the whole conversion fails.
                converted.putMetadata(ResultMetadataType.valueOf(entry.getKey().name()), entry.getValue());
            }
        }
        return converted;
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        if (resultMetadata == null) {
            // An EnumMap rejects null keys and iterates in the enum's declaration order.
            resultMetadata = new EnumMap<>(ResultMetadataType.class);
        }
        resultMetadata.put(type, value);
    }

    public Map<ResultMetadataType, Object> getResultMetadata() {
        return resultMetadata;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setFromMultiReader(boolean fromMultiReader) {
        this.fromMultiReader = fromMultiReader;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    @Override
    public String toString() {
        // Only the decoded text is returned, which is null if the text was null.
        return text;
    }
}
