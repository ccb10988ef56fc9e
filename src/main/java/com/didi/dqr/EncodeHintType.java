/*
 * Lists the encoder hints and converts a map of them into zxing's encode hint map, matching
 * constants by name.
 */
package com.didi.dqr;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hints passed to the encoders; each one matches the zxing hint of the same name.
 */
public enum EncodeHintType {
    ERROR_CORRECTION, CHARACTER_SET, DATA_MATRIX_SHAPE, MARGIN, PDF417_COMPACT, PDF417_COMPACTION,
    PDF417_DIMENSIONS, AZTEC_LAYERS, QR_VERSION, QR_MASK_PATTERN, GS1_FORMAT;

    public static Map<com.google.zxing.EncodeHintType, Object> toZxing(Map<EncodeHintType, ?> hints) {
        // A null map converts to null, not to an empty map.
        if (hints == null) {
            return null;
        }
        Map<com.google.zxing.EncodeHintType, Object> result = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        for (Map.Entry<EncodeHintType, ?> entry : hints.entrySet()) {
            // Each key maps to the zxing constant with the same name, and its value is passed on
            // unchanged. valueOf throws IllegalArgumentException when zxing has no constant of
            // that name.
            result.put(com.google.zxing.EncodeHintType.valueOf(entry.getKey().name()), entry.getValue());
        }
        return result;
    }
}
