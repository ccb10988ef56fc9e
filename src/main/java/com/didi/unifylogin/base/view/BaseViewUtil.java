/*
 * Static helpers for login pages: toast wrappers, single-attribute theme look-ups, a horizontal
 * shake animation and a two-button dialog.
 */
package com.didi.unifylogin.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.didi.sdk.util.ToastHelper;

/** Toasts, dialogs and theme look-ups of the login pages. */
public class BaseViewUtil {
    public static void showShortError(Context context, String text) { ToastHelper.showShortError(context, text); }
    public static void showShortError(Context context, int resId) { ToastHelper.showShortError(context, resId); }
    /**
     * Warnings use the info toast.
     */
    public static void showShortWarning(Context context, String text) { ToastHelper.showShortInfo(context, text); }
    public static void showShortCompleted(Context context, String text) { ToastHelper.showShortCompleted(context, text); }

    public static Drawable getThemeDrawable(Context context, int attr) {
        if (context == null) return null;
        // A one-element attribute array, so the value sits at index 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            // Recycled in finally so the TypedArray goes back even if reading throws.
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, int attr) {
        // Black is the fallback both for a null context and for an unresolved attribute.
        if (context == null) return Color.BLACK;
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    public static void startShakeAnim(View view, float translationX, android.animation.Animator.AnimatorListener listener) {
        if (view == null) return;
        // Keyframes offset by +20, -20, +10, -10 pixels and back; from translationX 0 it goes 0,
        // 20, -20, 10, -10, 0 over 400 ms, ending where it started.
        android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofFloat(view, "translationX",
                translationX, translationX + 20, translationX - 20, translationX + 10, translationX - 10, translationX);
        anim.setDuration(400);
        if (listener != null) anim.addListener(listener);
        anim.start();
    }

    public static void showInfoDialog(Activity activity, String title, String msg, String positive, String negative,
                                      View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Returns early for a null or finishing activity, so no dialog opens on a page that is
        // closing.
        if (activity == null || activity.isFinishing()) return;
        // Button handlers get a null View, so listeners must not use their argument; with a null
        // listener the button just closes the dialog.
        new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, (d, w) -> { if (positiveListener != null) positiveListener.onClick(null); })
                .setNegativeButton(negative, (d, w) -> { if (negativeListener != null) negativeListener.onClick(null); })
                .show();
    }
}
