/*
 * Lenient parsers that turn bad or missing input into a fallback instead of an exception.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.Nullable;

public final class StringUtils {
    @ColorInt
    public static  final int parseColorOrDefault(@Nullable String colorString, @ColorInt int _default) {
        int color = _default;
        try {
            if (colorString != null && colorString.length() != 0) {
                color = Color.parseColor(colorString);
            }
        } catch (IllegalArgumentException e) {
            // unparsable color, keep the default
        }
        return color;
    }

    @ColorInt
    @Nullable
    public static final Integer parseColorOrNull(@Nullable String colorString) {
        Integer color = null;
        if (colorString != null) {
            try {
                if (colorString.length() != 0) {
                    color = Color.parseColor(colorString);
                }
            } catch (IllegalArgumentException e) {
                // unparsable color, return null
            }
        }
        return color;
    }

    /**
     * Any parse exception keeps _default; for example, "42" gives 42, while "4x" or " 5" give
     * _default, because Long.parseLong does not trim whitespace.
     */
    public static  final long parseLongOrDefault(@Nullable String value,long _default) {
        long result = _default;
        if (value != null) {
            try {
                result = Long.parseLong(value);
            } catch (Exception e) {
                // not a number, keep the default
            }
        }
        return result;
    }

    // Default-argument variant: bit 0 of mask set means the default value is 0
    public static long parseLongOrDefault$default(String value, long _default, int mask, Object unused) {
        return parseLongOrDefault(value, (mask & 1) != 0 ? 0L : _default);
    }
}
