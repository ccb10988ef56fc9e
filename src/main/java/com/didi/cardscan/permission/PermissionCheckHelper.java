/*
 * Checks each requested permission in turn and answers false at the first one not granted, or true
 * if all are granted.
 */
package com.didi.cardscan.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether permissions are already granted.
 */
public final class PermissionCheckHelper {

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
