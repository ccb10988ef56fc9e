/*
 * Starting point of a fluent chain: with(...) wraps a context, runtime() moves on to runtime
 * permissions, and permission(...) or setting() yields a request or a settings opener bound to
 * that same context.
 */
package com.didi.dimina.container.secondparty.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Entry of the runtime-permission helper: checks permissions and starts requests and the app's
 * settings page from any context.
 */
public class AndPermission {

    /**
     * Passing an activity matters later, because only an activity context lets a request show a
     * rationale and lets the settings page return a result.
     */
    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; when no permissions are given, the loop never
        // runs and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(context);
        }
    }

    public static class RuntimeOption {
        private final Context context;

        RuntimeOption(Context context) {
            this.context = context;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(context, permissions);
        }

        public SettingService setting() {
            return new SettingService(context);
        }
    }
}
