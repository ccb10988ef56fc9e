package com.didi.zxing.client;

import android.content.Intent;

import com.didi.dqr.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads decode hints from a scan intent: an extra named like a hint sets it (a string for
 * CHARACTER_SET, a boolean for the flags). Null when it names none.
 */
public final class DecodeHintManager {

    public static Map<DecodeHintType, Object> parseDecodeHints(Intent intent) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (intent.getExtras() == null) {
            return null;
        }
        for (DecodeHintType type : DecodeHintType.values()) {
            if (type == DecodeHintType.POSSIBLE_FORMATS || type == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || type == DecodeHintType.OTHER || type == DecodeHintType.ALLOWED_LENGTHS
                    || type == DecodeHintType.ALLOWED_EAN_EXTENSIONS || !intent.hasExtra(type.name())) {
                continue;
            }
            if (type == DecodeHintType.CHARACTER_SET) {
                hints.put(type, intent.getStringExtra(type.name()));
            } else {
                hints.put(type, intent.getBooleanExtra(type.name(), false));
            }
        }
        return hints.isEmpty() ? null : hints;
    }
}
