// Stand-in for the script engine's (Hummer) style helper: the set of style keys components take
// themselves, and conversion of style lengths ("12", 12, "12px", "12dp") to pixels.
package com.didi.hummer.render.style;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

public class HummerStyleUtils {

    private static final Set<String> COMPONENT_STYLES = new HashSet<>();

    /** Marks a style key as one a component handles itself. */
    public static void addComponentStyle(String key) {
        COMPONENT_STYLES.add(key);
    }

    /**
     * A length in pixels. Plain numbers and "dp"/"hm" values are dp (scaled by the screen density
     * when scale is true), "px" values are pixels; anything unreadable is 0.
     */
    public static float toPixels(Object value, boolean scale) {
        if (value == null) {
            return 0;
        }
        boolean px = false;
        float number;
        if (value instanceof Number) {
            number = ((Number) value).floatValue();
        } else {
            String text = String.valueOf(value).trim().toLowerCase();
            if (text.endsWith("px")) {
                px = true;
                text = text.substring(0, text.length() - 2);
            } else if (text.endsWith("dp") || text.endsWith("hm")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                number = Float.parseFloat(text.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (px || !scale) {
            return number;
        }
        return number * Resources.getSystem().getDisplayMetrics().density;
    }
}
