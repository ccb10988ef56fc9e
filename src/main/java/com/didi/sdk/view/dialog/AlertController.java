/*
 * Holds the alert settings: the builder writes them field by field, and createView reads them once
 * to fill the inflated layout. The icon, texts and custom content start as the layout has them and
 * are shown only when set. A button is hidden when its text is empty, and the button bar is hidden
 * when neither button shows. Each button calls whichever listener type it was given.
 */
package com.didi.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

/**
 * Holds what an {@link AlertDialogFragment} shows and puts it into the dialog's layout.
 */
public class AlertController {

    /** Ready-made icons shown above the message. */
    public enum IconType {
        INFO(R.drawable.common_alert_icon_info);

        final int drawableRes;

        IconType(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }

    CharSequence title;
    CharSequence message;
    /**
     * 0 means no icon.
     */
    int iconRes;
    View contentView;
    CharSequence positiveText;
    /**
     * Typed Object because it holds either an AlertDialogFragment.OnClickListener or a
     * View.OnClickListener; bindButton checks which one at click time.
     */
    Object positiveListener;
    CharSequence negativeText;
    Object negativeListener;
    boolean positiveDefault;
    /**
     * 0 falls back to the common default button colour.
     */
    int defaultButtonColorRes;
    boolean closeVisible = true;
    boolean contentLineVisible = true;

    View createView(final AlertDialogFragment fragment, LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        View root = inflater.inflate(R.layout.common_alert_dialog, container, false);

        ImageView icon = root.findViewById(R.id.alert_icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        View close = root.findViewById(R.id.alert_close);
        close.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        // The close view always dismisses, whatever the button listeners do.
        close.setOnClickListener(v -> fragment.dismiss());

        setText(root.findViewById(R.id.alert_title), title);
        setText(root.findViewById(R.id.alert_message), message);
        if (contentView != null) {
            FrameLayout content = root.findViewById(R.id.alert_content);
            // A content view still attached elsewhere, e.g. from an earlier createView with the
            // same controller, is detached first because a view can have only one parent.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            content.addView(contentView);
            content.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.alert_content_line).setVisibility(contentLineVisible ? View.VISIBLE : View.GONE);

        TextView positive = root.findViewById(R.id.alert_positive);
        TextView negative = root.findViewById(R.id.alert_negative);
        bindButton(fragment, positive, positiveText, positiveListener);
        bindButton(fragment, negative, negativeText, negativeListener);
        if (positiveDefault) {
            positive.setTextColor(context.getResources().getColor(
                    defaultButtonColorRes != 0 ? defaultButtonColorRes : R.color.common_alert_default_button));
        }
        // Reads the visibility bindButton just set, so this must come after both bindButton calls.
        boolean anyButton = positive.getVisibility() == View.VISIBLE || negative.getVisibility() == View.VISIBLE;
        root.findViewById(R.id.alert_buttons).setVisibility(anyButton ? View.VISIBLE : View.GONE);
        return root;
    }

    private static void setText(TextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void bindButton(final AlertDialogFragment fragment, TextView button, CharSequence text,
                                   final Object listener) {
        // Null or empty text hides the button even when a listener is given.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // A listener of neither type, null included, makes the click do nothing; the buttons
            // never dismiss on their own.
            if (listener instanceof AlertDialogFragment.OnClickListener) {
                ((AlertDialogFragment.OnClickListener) listener).onClick(fragment, v);
            } else if (listener instanceof View.OnClickListener) {
                ((View.OnClickListener) listener).onClick(v);
            }
        });
    }
}
