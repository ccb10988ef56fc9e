/*
 * Builds custom toasts from the im_tips_toast layout, with a text and an icon that setIcon shows
 * or hides. Each toast is recorded weakly in a shared list, so cancelAll can cancel every toast
 * still alive. makeText must come first, because setIcon and setText only act on the view it
 * installs.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.beatles.im.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Toast with an optional icon above its text. Toasts made here can all be cancelled at once when
 * the chat page goes away.
 */
public class IMTipsToast {
    /**
     * Weak references let toasts that nothing else refers to be collected. The list itself only
     * shrinks in cancelAll.
     */
    private static final List<WeakReference<Toast>> sToasts = new ArrayList<>();

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast is built on the application context, while the layout is inflated from the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(R.layout.im_tips_toast, null);
        ((TextView) view.findViewById(R.id.im_tips_toast_text)).setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        synchronized (sToasts) {
            sToasts.add(new WeakReference<>(toast));
        }
        return toast;
    }

    public static void setIcon(Toast toast, int iconRes) {
        View view = toast.getView();
        // A toast without a custom view is left as it is.
        if (view == null) {
            return;
        }
        ImageView icon = view.findViewById(R.id.im_tips_toast_icon);
        // Any resource id above 0 shows the icon; 0 or a negative value hides it with GONE, so the
        // text takes its space.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public static void setText(Toast toast, CharSequence text) {
        View view = toast.getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.im_tips_toast_text)).setText(text);
        }
    }

    public static void cancelAll() {
        // Locks the same list as makeText, so a toast added from another thread is neither lost
        // nor added in the middle of the loop. Collected references are skipped and the list is
        // emptied afterwards.
        synchronized (sToasts) {
            for (WeakReference<Toast> ref : sToasts) {
                Toast toast = ref.get();
                if (toast != null) {
                    toast.cancel();
                }
            }
            sToasts.clear();
        }
    }
}
