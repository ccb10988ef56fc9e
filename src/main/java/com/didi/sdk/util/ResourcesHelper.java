/*
 * Static shortcuts for reading strings, dimensions and colours from a context's resources.
 */
package com.didi.sdk.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups.
 */
public final class ResourcesHelper {

    private ResourcesHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat resolves the colour against the context's theme where the platform
        // supports it.
        return ContextCompat.getColor(context, resId);
    }
}
