package com.didi.security.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Shared utility helpers for security-related logic. */
public class Utils {

    /** Returns granted dangerous permissions, without the "android.permission." prefix, as a JSON array string. */
    public static String getGrantedPermissions(Context context) {
        // Any failure here, including a null context, yields "[]" rather than null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            org.json.JSONArray grantedPermissions = new org.json.JSONArray();
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    try {
                        // Permissions not defined on this device throw NameNotFoundException and
                        // are skipped one at a time, so the rest are still checked.
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                                // Only the first match is stripped, e.g.
                                // "android.permission.CAMERA" becomes "CAMERA". Permissions in
                                // other namespaces keep their full name.
                                grantedPermissions.put(permission.replaceFirst("android.permission.", ""));
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            return grantedPermissions.toString();
        } catch (Throwable e) {
            return "[]";
        }
    }

    /** Always returns an empty list. */
    public static List<PackageInfo> getInstalledPackageList(Context context) {
        // Callers always get an empty, mutable list, whatever the context.
        return new ArrayList<>();
    }

    /** Returns the first non-paused Activity of this process, or null if none is found. */
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // Reads framework state by reflection. If any lookup or access fails, the method
            // returns null.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            // The map's iteration order decides which record wins when several are not paused.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // The result can still be null if the record's activity field is unset.
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** Returns true when WsgSecInfo reports the gsui app package name. */
    public static boolean isGsuiApp(Context context) {
        // A null context returns false before WsgSecInfo is consulted.
        if (context == null) {
            return false;
        }
        return TextUtils.equals(WsgSecInfo.packageName(context), "com.sdu.didi.gsui");
    }

    /** Returns true when permission is present in manifest requested permissions. */
    public static boolean hasRequestedPermission(Context context, String permission) {
        if (permission == null) {
            return false;
        }
        try {
            // Exceptions from a null context or a lookup failure are swallowed and return false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_PERMISSIONS
            );
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String required : packageInfo.requestedPermissions) {
                if (permission.equals(required)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** Returns true when package is a system app or an updated system app. */
    public static boolean isSystemApp(PackageInfo info) {
        // An updated system app carries FLAG_UPDATED_SYSTEM_APP, so either flag counts as system.
        return info != null && info.applicationInfo != null
                && ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /** Runs a task after a delay on current thread, swallowing all failures. */
    public static void runAfterDelay(long delayMillis, Runnable task) {
        try {
            // Blocks the calling thread. An interrupt during the sleep skips the task silently.
            Thread.sleep(delayMillis);
            task.run();
        } catch (Throwable ignored) {
        }
    }

    /** Runs a task immediately and swallows all failures. */
    public static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable ignored) {
        }
    }

    /** Returns MD5 hex digest for given input, or null when MD5 is unavailable. */
    public static String md5(String input) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // A null input throws NullPointerException, which is not caught here. Only a missing
            // algorithm returns null.
            byte[] truncated = md.digest(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));

            StringBuilder hex = new StringBuilder();
            for (byte b : truncated) {
                // Masks to 0..255 so each byte prints as two digits, e.g. -1 becomes "ff". The
                // result is always 32 lowercase hex characters.
                int v = b & 0xFF;
                hex.append(String.format("%02x", v));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Runs a task on a new thread after a delay in milliseconds. */
    public static void runOnNewThreadAfter(Runnable task, long delayMillis) {
        try {
            // Each call starts a new thread. Exceptions thrown by the task are swallowed inside
            // runAfterDelay.
            new Thread(() -> runAfterDelay(delayMillis, task)).start();
        } catch (Throwable ignored) {
        }
    }

    /** Convenience overload for second-based delay. */
    public static void runOnNewThreadAfterSeconds(Runnable task, long delaySeconds) {
        // Converts seconds to milliseconds, e.g. 5 becomes 5000.
        runOnNewThreadAfter(task, delaySeconds * 1000L);
    }

    /** Executes callable with timeout in given unit, returning fallback on timeout/failure. */
    public static <T> T callWithTimeout(Callable<T> callable, long timeout, TimeUnit unit, T defaultValue) {
        // Creates a new single-thread executor per call. It is torn down in the finally block, so
        // no thread outlives the call.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeout, unit);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker. A callable that ignores interruption keeps
            // running in the background.
            future.cancel(true);
            return defaultValue;
        } catch (Throwable e) {
            // Execution failures and interrupts also return the default. The callable's exception
            // is never rethrown.
            return defaultValue;
        } finally {
            // Runs on success as well and interrupts anything still running.
            executor.shutdownNow();
        }
    }

    /** Executes callable with timeout in milliseconds, returning fallback on timeout/failure. */
    public static <T> T callWithTimeoutMillis(Callable<T> callable, long timeoutMillis, T defaultValue) {
        return callWithTimeout(callable, timeoutMillis, TimeUnit.MILLISECONDS, defaultValue);
    }

    /** Submits runnable to executor with safe null/exception handling. */
    public static void submitSafely(ExecutorService executor, Runnable task) {
        if (executor == null) {
            return;
        }
        try {
            // runSafely swallows task exceptions inside the worker. Rejected submissions, e.g.
            // after shutdown, are ignored here.
            executor.submit(() -> runSafely(task));
        } catch (Throwable ignored) {
        }
    }
}
