/*
 * Displays a title and message from any thread by posting the work to the main looper. There it
 * looks for a target Activity, first through the weak reference stored by init and then by
 * reflection over ActivityThread's activity records. An Activity qualifies only when it is alive
 * and its decor view is attached. It then gets a non-cancelable dialog whose one button copies the
 * title and message to the clipboard. When no Activity qualifies, or the window token is rejected,
 * a long Toast is shown through the application context instead.
 */
package com.didi.globe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Shows a modal AlertDialog on the current foreground Activity, or a Toast fallback if no
 * Activity is available.
 */
@Keep
public final class PlatformAlertHelper {
    private static final String TAG = "PlatformAlert";

    /**
     * Volatile because init and the posted display code may run on different threads. Weak so this
     * holder does not keep a finished Activity reachable.
     */
    private static volatile WeakReference<Activity> sActivityRef;

    private PlatformAlertHelper() {
    }

    /** Keeps a weak reference to the Activity behind the given context for alert display. */
    public static void init(Context context) {
        // Only a context that unwraps to an Activity replaces the reference; any other context
        // leaves an earlier reference in place.
        Activity activity = unwrapActivity(context);
        if (activity != null) {
            sActivityRef = new WeakReference<>(activity);
        }
    }

    public static void show(String title, String message) {
        final String safeTitle = title != null ? title : "提示";
        final String safeMessage = message != null ? message : "";
        // Null arguments get defaults here. The work is always posted, even from the main thread,
        // so it runs after the caller returns.
        new Handler(Looper.getMainLooper()).post(() -> showOnMainThread(safeTitle, safeMessage));
    }

    /** Same as {@link #show(String, String)} with default title {@code 提示}. */
    public static void show(String message) {
        show("提示", message);
    }

    private static void showOnMainThread(String title, String message) {
        Activity activity = resolveActivity();
        if (!canShowDialog(activity)) {
            showToastFallback(title, message, "No valid Activity for AlertDialog");
            return;
        }

        try {
            if (!canShowDialog(activity)) {
                showToastFallback(title, message, "Activity invalid before show");
                return;
            }

            // The wrapper applies the Material light alert-dialog theme regardless of the
            // Activity's own theme.
            ContextThemeWrapper ctx = new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            new AlertDialog.Builder(ctx)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("拷贝", createCopyListener(activity, title, message))
                    .setCancelable(false)
                    .show();
        } catch (WindowManager.BadTokenException e) {
            // The window can lose its token between the checks and show(), which throws
            // BadTokenException; that case also ends in a Toast.
            showToastFallback(title, message, null);
        }
    }

    private static void showToastFallback(String title, String message, String reason) {
        if (reason != null) {
            new StringBuilder().append(reason).append(", fallback to Toast");
        }
        // Uses a qualifying Activity's application context, else
        // ActivityThread.currentApplication; if both fail, no Toast is shown.
        Context app = getApplicationContext();
        if (app != null) {
            Toast.makeText(app, title + "\n" + message, Toast.LENGTH_LONG).show();
        }
    }

    /** Resolves a displayable Activity from the stored weak reference or ActivityThread reflection. */
    private static Activity resolveActivity() {
        Activity activity = null;
        if (sActivityRef != null) {
            activity = sActivityRef.get();
        }
        // The stored Activity wins while still usable; otherwise the reflective lookup runs on
        // every call.
        if (canShowDialog(activity)) {
            return activity;
        }
        activity = getResumedActivityByReflection();
        if (canShowDialog(activity)) {
            return activity;
        }
        return null;
    }

    private static Context getApplicationContext() {
        Activity activity = resolveActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method currentApplication = atClass.getMethod("currentApplication");
            Object app = currentApplication.invoke(null);
            if (app instanceof Context) {
                return ((Context) app).getApplicationContext();
            }
        } catch (Throwable ignored) { }
        return null;
    }

    private static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Dialog can only show if the Activity is alive and its window is attached to the view hierarchy. */
    private static boolean canShowDialog(Activity activity) {
        if (!isActivityValid(activity)) {
            return false;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return false;
            }
            View decor = window.getDecorView();
            if (decor == null) {
                return false;
            }
            // Finishing or destroyed Activities and unattached decor views are rejected, and any
            // exception while checking also counts as not showable.
            return decor.isAttachedToWindow();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Walks the mActivities map of the current ActivityThread and returns, in the map's iteration
     * order, the first record whose paused flag is false and whose Activity passes canShowDialog.
     * The fields are read by name via reflection, so a missing field or denied access throws.
     * Because the try covers the whole loop, one failing record ends the search with null.
     */
    private static Activity getResumedActivityByReflection() {
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = atClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = atClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(currentActivityThread);
            if (activities == null) {
                return null;
            }

            for (Object activityRecord : activities.values()) {
                Class<?> recordClass = activityRecord.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    if (canShowDialog(activity)) {
                        return activity;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static Activity unwrapActivity(Context context) {
        Context ctx = context;
        // Peels ContextWrapper layers until an Activity appears. A ContextThemeWrapper around an
        // Activity yields that Activity, while a chain ending in a non-wrapper base yields null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return ctx instanceof Activity ? (Activity) ctx : null;
    }

    /** 拷贝对话框内容：标题与描述拼成剪贴板文本。 */
    public static String buildCopyText(String title, String message) {
        // Unlike show, this also replaces empty strings: ("", null) gives the default title alone,
        // and ("A", "B") gives A, a blank line, then B.
        String safeTitle = title != null && !title.isEmpty() ? title : "提示";
        String safeMessage = message != null && !message.isEmpty() ? message : "";
        if (safeMessage.isEmpty()) {
            return safeTitle;
        }
        return safeTitle + "\n\n" + safeMessage;
    }

    public static void copyToClipboard(Context context, String text) {
        // A null context or text does nothing, and clipboard failures are swallowed, so a copy
        // click never throws.
        if (context == null || text == null) {
            return;
        }
        try {
            ClipboardManager cm =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("PlatformAlert", text));
            }
        } catch (Throwable ignored) {
        }
    }

    public static DialogInterface.OnClickListener createCopyListener(
            Context context, String title, String message) {
        // The clipboard text is fixed when the listener is built. The lambda captures the
        // application context when one exists, rather than the Activity passed in.
        final String content = buildCopyText(title, message);
        final Context copyContext =
                context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
        return (dialog, which) -> copyToClipboard(copyContext, content);
    }
}
