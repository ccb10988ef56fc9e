/*
 * Reports whether the app holds the record-audio permission, asking through the application
 * context it keeps.
 */
package com.didi.map.sdk.assistant;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app may record audio.
 */
public class PermissionChecker {

    public final Context context;

    public PermissionChecker(Context context) {
        // Keeps only the application context, so a page context passed in is not held; context
        // must not be null.
        this.context = context.getApplicationContext();
    }

    public boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
