/*
 * Small helpers shared by the scanner code: a main-thread guard, dp-to-pixel conversion, and
 * parsing of comma-separated barcode format names into a collection without duplicates.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.os.Looper;

import com.didi.dqr.BarcodeFormat;

import java.util.Collection;

/**
 * Thread checks, unit conversion and format-list parsing for the scanner views.
 */
public class Util {

    public static void validateMainThread() {
        // Compares the main looper with the calling thread's looper; a thread with no looper gets
        // null and fails too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    public static void checkMainThread() {
        validateMainThread();
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density, e.g. 24 dp at density 3 is 72 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds the formats named in a comma-separated list ("QR_CODE,EAN_13"); unknown names are
     * skipped.
     */
    public static void parseDecodeFormats(String formats, Collection<BarcodeFormat> out) {
        addDecodeFormats(formats, out);
    }

    public static void addDecodeFormats(String formats, Collection<BarcodeFormat> out) {
        // Null text or a null target leaves everything unchanged.
        if (formats == null || out == null) {
            return;
        }
        for (String name : formats.split(",")) {
            String trimmed = name.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                // valueOf is case-sensitive and needs the exact enum name, so "qr_code" is
                // skipped.
                BarcodeFormat format = BarcodeFormat.valueOf(trimmed);
                // Formats already present, from earlier calls or repeated names, are not added
                // again.
                if (!out.contains(format)) {
                    out.add(format);
                }
            } catch (IllegalArgumentException ignored) {
                // not a format name
            }
        }
    }
}
