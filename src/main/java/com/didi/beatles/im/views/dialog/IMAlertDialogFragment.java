/*
 * Builder writes its settings straight into one fragment, and onCreateView reads them once when
 * the view is built. Each empty title, message or button text hides its view. A button with a
 * listener hands the click to that listener; a button without one just dismisses.
 */
package com.didi.beatles.im.views.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.beatles.im.R;

/**
 * Alert with an optional icon and title, a message and up to two buttons. Built with Builder.
 */
public class IMAlertDialogFragment extends IMBaseDialogFragment {
    /**
     * When both icon and iconRes are set, the Drawable wins.
     */
    private Drawable icon;
    private int iconRes;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public interface OnClickListener {
        void onClick(IMAlertDialogFragment fragment, View view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_alert_dialog, container, false);
        ImageView iconView = root.findViewById(R.id.im_alert_icon);
        // Drawable first, then a positive resource id; with neither, the icon view is hidden.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        bindText((TextView) root.findViewById(R.id.im_alert_title), title);
        bindText((TextView) root.findViewById(R.id.im_alert_message), message);
        bindButton((TextView) root.findViewById(R.id.im_alert_positive), positiveText, positiveListener);
        bindButton((TextView) root.findViewById(R.id.im_alert_negative), negativeText, negativeListener);
        return root;
    }

    private static void bindText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * An empty text hides the button and skips the listener.
     */
    private void bindButton(TextView view, CharSequence text, final OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener replaces the default dismiss, so closing the dialog is then up
                // to that listener.
                if (listener != null) {
                    listener.onClick(IMAlertDialogFragment.this, v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and create returns it as it stands.
         */
        private final IMAlertDialogFragment fragment = new IMAlertDialogFragment();

        public Builder(Activity activity) {
        }

        public Builder setIcon(Drawable icon) {
            fragment.icon = icon;
            return this;
        }

        public Builder setIcon(int iconRes) {
            fragment.iconRes = iconRes;
            return this;
        }

        /**
         * Shares iconRes with setIcon(int), so the later call wins, though a Drawable from
         * setIcon(Drawable) still overrides both.
         */
        public Builder setIcon(IMAlertController.IconType type) {
            fragment.iconRes = type.iconRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            fragment.positiveText = text;
            fragment.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            fragment.negativeText = text;
            fragment.negativeListener = listener;
            return this;
        }

        /**
         * Returns the same instance on every call, so two create calls yield one fragment.
         */
        public IMAlertDialogFragment create() {
            return fragment;
        }
    }
}
