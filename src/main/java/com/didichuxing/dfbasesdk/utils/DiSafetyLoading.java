/*
 * Shows a blocking loading box and tells an optional listener when it shows and hides. The box is
 * either the host's ISecurityLoading in the static loading field, which all instances share, or a
 * non-cancelable Dialog built from the icon and message of the chained setters. Set these before
 * show, since the dialog is built at show time. The showing flag makes repeated show or dismiss
 * calls do nothing.
 */
package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didichuxing.dfbasesdk.loading.ISecurityLoading;

/**
 * The loading box of the security pages: an icon and a message. When the host app has set its own
 * loading view ({@link #setSecurityLoading}), that one is shown instead. A listener learns when the box shows and
 * hides.
 */
public class DiSafetyLoading {

    /**
     * Static, so one host loading view serves every instance; set it before show.
     */
    public static ISecurityLoading loading;

    public static void setSecurityLoading(ISecurityLoading securityLoading) {
        loading = securityLoading;
    }

    public interface LoadingListener {
        void onShow();

        void onHide();
    }

    public final Context context;
    public int iconResId;
    public String message;
    public LoadingListener listener;
    public Dialog dialog;
    public boolean showing;

    public DiSafetyLoading(Context context) {
        this.context = context;
    }

    public DiSafetyLoading setIcon(int resId) {
        iconResId = resId;
        return this;
    }

    public DiSafetyLoading setLoadingDrawable(int resId) {
        return setIcon(resId);
    }

    public DiSafetyLoading setMessage(String message) {
        this.message = message;
        return this;
    }

    public DiSafetyLoading setText(String text) {
        return setMessage(text);
    }

    public DiSafetyLoading setListener(LoadingListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // A second show while showing is ignored, so the listener hears one onShow per shown box.
        if (showing) {
            return;
        }
        showing = true;
        if (loading != null) {
            loading.show(context);
        } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context);
            // Not cancelable: only dismiss closes it, so the back key cannot skip the wait.
            dialog.setCancelable(false);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // An icon id of 0 means no icon, and a null message leaves out the text.
            if (iconResId != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconResId);
                box.addView(icon);
            }
            if (message != null) {
                TextView text = new TextView(context);
                text.setText(message);
                box.addView(text);
            }
            dialog.setContentView(box);
            dialog.show();
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Checks the host view as it is now, not as it was at show.
        if (loading != null) {
            loading.dismiss();
        }
        if (dialog != null) {
            // The dialog may already be gone with its window, so it is dismissed only while still
            // showing, then its reference is dropped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (listener != null) {
            listener.onHide();
        }
    }
}
