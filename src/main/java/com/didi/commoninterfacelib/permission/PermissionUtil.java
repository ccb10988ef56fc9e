/*
 * Checks Android runtime permissions and asks for missing ones, pairing each request with its
 * answer by request code. requestPermissions answers at once when nothing is missing. Otherwise it
 * stores the callback in a shared table under a fresh code and hands the missing permissions to
 * the PermissionContext. The screen must then pass that code to onRequestPermissionsResult, which
 * takes the callback out and reports the outcome with the refused permissions.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones through a {@link PermissionContext};
 * the screen hands the system's answer back through {@link #onRequestPermissionsResult}.
 */
public final class PermissionUtil {

    /**
     * Callbacks waiting for an answer, keyed by request code; the first result with a code removes
     * its entry, so a repeated result for that code is ignored.
     */
    private static final SparseArray<PermissionCallback> PENDING = new SparseArray<>();
    /**
     * Read and incremented under the PENDING lock, so requests made from different threads each
     * get the next code in turn.
     */
    private static int nextRequestCode = 0x4000;

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted, so callers treat the permission as missing.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answers at once when everything is granted; otherwise asks for the missing permissions and
     * answers when the screen reports the result.
     */
    public static void requestPermissions(PermissionContext context, PermissionCallback callback,
                                          @NonNull String[] permissions, boolean rationale) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context.getContextByPermissionContext(), permission)) {
                missing.add(permission);
            }
        }
        // Nothing missing: the callback gets true with an empty refused list, and no request code
        // is used.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.isAllGranted(true, new String[0]);
            }
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode++;
            // A null callback is stored too; its result is then dropped on arrival.
            PENDING.put(requestCode, callback);
        }
        context.requestPermissionsByPermissionContext(missing.toArray(new String[0]), requestCode);
    }

    public static void requestPermission(PermissionContext context, PermissionCallback callback,
                                         @NonNull String permission, boolean rationale) {
        requestPermissions(context, callback, new String[]{permission}, rationale);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        PermissionCallback callback;
        synchronized (PENDING) {
            callback = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as refused: permissions [A, B]
            // with results [GRANTED] give false with [B].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array, as Android passes when the request is interrupted, reports
        // false even though nothing is listed as refused.
        callback.isAllGranted(permissions.length > 0 && denied.isEmpty(), denied.toArray(new String[0]));
    }
}
