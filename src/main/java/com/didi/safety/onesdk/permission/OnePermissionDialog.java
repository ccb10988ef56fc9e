/*
 * Shows a non-cancelable prompt with a title, a message and two buttons as a DialogFragment.
 * Builder writes the texts, listeners and color straight into one dialog instance. onCreateView
 * inflates the layout, and onViewCreated finds the four text views and hands off to updateViews,
 * which copies the stored values into them and wires the clicks. Either button runs its listener,
 * if one was set, and then dismisses the dialog.
 */
package com.didi.safety.onesdk.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.didi.safety.onesdk.R;

/**
 * Created through Builder; the fields are copied into the views when the view is created, so
 * Builder setters called after that have no visible effect. A dialog the fragment manager restores
 * (after a rotation or a process restore) has none of the Builder's texts and listeners.
 */
public class OnePermissionDialog extends DialogFragment {
    /**
     * Builder writes these values directly, and updateViews reads them each time it runs, so
     * calling it again after a change reapplies them.
     */
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private OnePermissionClickListener negativeListener;
    private OnePermissionClickListener positiveListener;
    private int textColor;

    /**
     * These stay null until onViewCreated finds them in the inflated layout; updateViews
     * dereferences all four, so it must not run before that.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView negativeView;
    public TextView positiveView;

    public interface OnePermissionClickListener {
        void onClick();
    }

    /**
     * Every setter writes into the dialog created in this constructor, and build returns that same
     * instance, so calling build twice yields one dialog and setters called after build still
     * change its fields.
     */
    public static class Builder {
        public OnePermissionDialog dialog;

        public Builder() {
            dialog = new OnePermissionDialog();
            // Back presses and outside touches do not close it; only the two buttons dismiss it.
            dialog.setCancelable(false);
        }

        public OnePermissionDialog build() {
            return dialog;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setNegativeButton(String text, OnePermissionClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnePermissionClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setTextColor(int textColor) {
            dialog.textColor = textColor;
            return this;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.safety_onesdk_permission_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positiveView = view.findViewById(R.id.tv_positive);
        negativeView = view.findViewById(R.id.tv_negative);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        updateViews();
    }

    public final void updateViews() {
        titleView.setText(title);
        contentView.setText(content);

        positiveView.setText(positiveText);
        // The listener runs before dismiss, and dismiss runs even when no listener was set, so a
        // button without one still closes the dialog.
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                dismiss();
            }
        });
        // Only the positive button takes textColor; while it stays 0 the layout's color is kept.
        if (textColor != 0) {
            positiveView.setTextColor(textColor);
        }

        negativeView.setText(negativeText);
        // Same order as the positive button: the optional listener first, then dismiss.
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Public no-arg constructor the fragment manager needs to re-instantiate this class.
     */
    public OnePermissionDialog() {
    }
}
