/*
 * parse tries the value, then the default, and finally gives transparent. tryParse returns null
 * instead of throwing, so bad text in either string falls through to the next step.
 */
package com.didi.dimina.container.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Parses CSS-like colour strings ("#rgb", "#rrggbb", "#aarrggbb", "rgb()/rgba()"), falling back
 * to a default colour string when the value is empty or bad.
 */
public class ColorUtil {

    public static int parse(String color, String defaultColor) {
        Integer value = tryParse(color);
        if (value != null) {
            return value;
        }
        Integer fallback = tryParse(defaultColor);
        return fallback != null ? fallback : Color.TRANSPARENT;
    }

    private static Integer tryParse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String c = color.trim();
        try {
            if (c.startsWith("rgb")) {
                String inner = c.substring(c.indexOf('(') + 1, c.lastIndexOf(')'));
                String[] parts = inner.split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                // Alpha is a 0-1 fraction scaled to 0-255. rgba(10,20,30,0.5) gives
                // Math.round(127.5) = 128, and with no fourth part it is fully opaque.
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            // Three-digit shorthand doubles each digit. #f0a becomes #ff00aa, which
            // Color.parseColor accepts.
            if (c.startsWith("#") && c.length() == 4) {
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
