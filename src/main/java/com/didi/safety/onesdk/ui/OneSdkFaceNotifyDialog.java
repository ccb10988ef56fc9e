/*
 * Builds the dialog's whole layout in code when it is constructed: a vertical column of icon,
 * title and message, then a row of two equal-width buttons that stay hidden until they are given
 * text. The dialog cannot be cancelled, so it closes only through a button click or a dismiss
 * call. A click dismisses it, then runs the shared clickCallback, then the button's own listener.
 * show does nothing once the activity is finishing.
 */
package com.didi.safety.onesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The session's notice dialog: an optional icon, a title, a message and up to two buttons (a
 * button without text is hidden). A click dismisses it and runs the button's listener.
 */
public class OneSdkFaceNotifyDialog {

    public interface CustomClickListener {
        void onClick();
    }

    public final Activity activity;
    public final Dialog dialog;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;
    public final Button positiveButton;
    public final Button negativeButton;
    public Runnable clickCallback;

    public OneSdkFaceNotifyDialog(Activity activity) {
        // Resource id 0 means no icon, so the icon view is hidden.
        this(activity, 0);
    }

    public OneSdkFaceNotifyDialog(Activity activity, int iconResId) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // Back presses and touches outside the dialog do not close it.
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 20 dp in pixels: at density 3.0 this gives 60 px on each side.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(activity);
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        root.addView(iconView);
        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        // Width 0 with weight 1 splits the row evenly, and a hidden button takes no space, so a
        // lone visible button fills the row. The negative button is added first and sits on the
        // left.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        dialog.setContentView(root);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the view so it leaves no blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String text, CustomClickListener listener) {
        bind(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, CustomClickListener listener) {
        bind(negativeButton, text, listener);
    }

    private void bind(Button button, String text, final CustomClickListener listener) {
        // Null or empty text hides the button.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callbacks run; clickCallback is read at click time, so a
                // later setClickCallback still applies.
                dismiss();
                if (clickCallback != null) {
                    clickCallback.run();
                }
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setButtonTextColors(int positiveColor, int negativeColor) {
        // Plain ARGB colour ints; unlike the ColorStateList setters, these have no null check.
        positiveButton.setTextColor(positiveColor);
        negativeButton.setTextColor(negativeColor);
    }

    public void setPositiveButtonTextColor(ColorStateList colors) {
        // Null keeps the current colours.
        if (colors != null) {
            positiveButton.setTextColor(colors);
        }
    }

    public void setNegativeButtonTextColor(ColorStateList colors) {
        if (colors != null) {
            negativeButton.setTextColor(colors);
        }
    }

    public void setPositiveButtonBackground(Drawable background) {
        if (background != null) {
            positiveButton.setBackground(background);
        }
    }

    public void setNegativeButtonBackground(Drawable background) {
        if (background != null) {
            negativeButton.setBackground(background);
        }
    }

    /** Colour of the highlighted parts of the message (its links). */
    public void setHighlightColor(int color) {
        messageView.setLinkTextColor(color);
    }

    /** Runs on every button click, before the button's listener. */
    public void setClickCallback(Runnable clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void show() {
        // A finishing activity is about to lose its window, so the dialog is not shown for it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Only dismisses a dialog that is showing, so a second call does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
