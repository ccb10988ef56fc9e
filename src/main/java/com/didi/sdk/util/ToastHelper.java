/*
 * Shows toasts from any thread: every public method funnels into show, which drops a null context
 * or empty text, builds the toast on the application context when there is one, and shows it at
 * once on the main thread or posts it there through UiThreadHandler. Resource-id overloads first
 * resolve the text with text(), so a null context gives null text and the call is dropped. The
 * public methods differ only in LENGTH_SHORT versus LENGTH_LONG and in whether the text comes from
 * a string or a resource.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short or long toasts. The info / error / completed / warning kinds differ only in name; all
 * show the plain text. Calls from other threads are moved to the main thread.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    /**
     * Empty text is dropped instead of showing a blank toast, and a resource call with a null
     * context also ends here.
     */
    private static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The application context is used so the posted toast does not keep a
                // shorter-lived context such as an activity; the given context is the fallback
                // when getApplicationContext returns null.
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        text, duration).show();
            }
        };
        // On the main thread the toast shows right away; from any other thread it is queued on the
        // main looper and appears after the work already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UiThreadHandler.post(r);
        }
    }

    /**
     * A null context gives null, so show returns without any resource lookup.
     */
    private static CharSequence text(Context context, int resId) {
        return context == null ? null : context.getText(resId);
    }

    public static void showInfo(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showShortInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortInfo(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    /** The text with its icon (iconRes): the toast shows the text; the icon is the caller's hint of its kind. */
    public static void showShortInfo(Context context, String text, int iconRes) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortInfoText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showShortWaring(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongInfo(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_LONG);
    }

    public static void showLongError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongError(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_LONG);
    }

    public static void showLongCompleted(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongWaring(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
