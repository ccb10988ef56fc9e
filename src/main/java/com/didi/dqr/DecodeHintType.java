package com.didi.dqr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Hints passed to the decoders; each one matches the zxing hint of the same name.
 */
public enum DecodeHintType {
    OTHER, PURE_BARCODE, POSSIBLE_FORMATS, TRY_HARDER, CHARACTER_SET, ALLOWED_LENGTHS,
    ASSUME_CODE_39_CHECK_DIGIT, ASSUME_GS1, RETURN_CODABAR_START_END, NEED_RESULT_POINT_CALLBACK,
    ALLOWED_EAN_EXTENSIONS, ALSO_INVERTED;

    /**
     * Converts a hint map to zxing's. Format collections are converted element by element; hints
     * zxing has no counterpart for are dropped.
     */
    public static Map<com.google.zxing.DecodeHintType, Object> toZxing(Map<?, ?> hints) {
        if (hints == null) {
            return null;
        }
        Map<com.google.zxing.DecodeHintType, Object> result = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        for (Map.Entry<?, ?> entry : hints.entrySet()) {
            if (!(entry.getKey() instanceof DecodeHintType) || entry.getValue() == null) {
                continue;
            }
            DecodeHintType key = (DecodeHintType) entry.getKey();
            if (key == NEED_RESULT_POINT_CALLBACK) {
                continue;
            }
            Object value = entry.getValue();
            if (key == POSSIBLE_FORMATS && value instanceof Collection) {
                List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
                for (Object format : (Collection<?>) value) {
                    if (format instanceof BarcodeFormat) {
                        formats.add(((BarcodeFormat) format).toZxing());
                    }
                }
                value = formats;
            }
            result.put(com.google.zxing.DecodeHintType.valueOf(key.name()), value);
        }
        return result;
    }
}
