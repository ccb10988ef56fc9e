/*
 * Dialog whose Builder is itself the parameter set: build stores the builder in a new fragment,
 * and onCreateView reads it to fill the inflated layout. It styles the title, message and buttons
 * from it and draws either a rounded colour or a given drawable as the background. onStart then
 * applies the optional window gravity and width. One button is inflated per added entry, in the
 * order added, and each calls its listener with this dialog. No button dismisses by itself; the
 * close view does.
 */
package com.didi.sdk.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog assembled freely from a title, a message or a custom view and any number of buttons.
 * Buttons call their listener and leave dismissing to it; the close button dismisses.
 */
public class FreeDialog extends BaseDialogFragment {

    /**
     * The builder that made this dialog; null when the fragment was created without build.
     */
    private Builder mParams;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        View root = inflater.inflate(R.layout.common_free_dialog, container, false);
        // Without params the layout is returned unstyled, every optional part as the layout has
        // it.
        if (mParams == null) {
            return root;
        }
        Context context = inflater.getContext();
        // When params exist, the layout's own background is always replaced.
        root.setBackground(background(context));

        View close = root.findViewById(R.id.free_dialog_close);
        close.setVisibility(mParams.closeVisible ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());

        TextView title = root.findViewById(R.id.free_dialog_title);
        if (!TextUtils.isEmpty(mParams.title)) {
            title.setText(mParams.title);
            title.setVisibility(View.VISIBLE);
            // titleMaxLines is 1 by default, so a long title is cut to one line unless
            // setTitleMultiLine raised it.
            title.setMaxLines(mParams.titleMaxLines);
            // 0 keeps the layout's colour; the same holds for the message and button colours.
            if (mParams.titleColor != 0) {
                title.setTextColor(mParams.titleColor);
            }
            // Sizes are in sp; 0 or less keeps the layout's size.
            if (mParams.titleSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mParams.titleSize);
            }
        }
        TextView message = root.findViewById(R.id.free_dialog_message);
        if (!TextUtils.isEmpty(mParams.message)) {
            message.setText(mParams.message);
            message.setVisibility(View.VISIBLE);
            message.setGravity(mParams.messageGravity);
            if (mParams.messageColor != 0) {
                message.setTextColor(mParams.messageColor);
            }
            if (mParams.messageSize > 0) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, mParams.messageSize);
            }
        }
        if (mParams.customView != null) {
            // Detached from any previous parent first, because a view can have only one parent;
            // building a second dialog from the same builder moves the view into the new one.
            if (mParams.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mParams.customView.getParent()).removeView(mParams.customView);
            }
            FrameLayout custom = root.findViewById(R.id.free_dialog_custom);
            custom.addView(mParams.customView);
            custom.setVisibility(View.VISIBLE);
        }
        LinearLayout buttons = root.findViewById(R.id.free_dialog_buttons);
        // One TextView is inflated from the button layout per entry, in the order the entries were
        // added.
        for (final FreeDialogParam.Button button : mParams.buttons) {
            TextView view = (TextView) inflater.inflate(R.layout.common_free_dialog_button, buttons, false);
            view.setText(button.text);
            if (button.textColor != 0) {
                view.setTextColor(button.textColor);
            }
            if (button.textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.textSize);
            }
            // strong only switches the typeface to bold.
            if (button.strong) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // A button without a listener still shows, but clicking it does nothing.
            view.setOnClickListener(v -> {
                if (button.listener != null) {
                    button.listener.onClick(FreeDialog.this, v);
                }
            });
            buttons.addView(view);
        }
        // With no buttons, the whole button row is hidden.
        buttons.setVisibility(mParams.buttons.isEmpty() ? View.GONE : View.VISIBLE);
        return root;
    }

    private Drawable background(Context context) {
        // A given drawable wins, and backgroundColor and cornerDp are then ignored.
        if (mParams.backgroundDrawable != null) {
            return mParams.backgroundDrawable;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mParams.backgroundColor);
        // dp become px through the display density; 8 dp at density 3.0 gives a 24 px radius.
        // cornerDp defaults to 0, which gives square corners.
        bg.setCornerRadius(mParams.cornerDp * context.getResources().getDisplayMetrics().density);
        return bg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after setWindow; otherwise the window keeps its default size and placement.
        if (mParams != null && mParams.window != null && getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = mParams.window.gravity;
            // lp.width takes MATCH_PARENT, WRAP_CONTENT or a size in px.
            lp.width = mParams.window.width;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        CharSequence title;
        int titleMaxLines = 1;
        int titleColor;
        int titleSize;
        CharSequence message;
        int messageColor;
        int messageSize;
        /**
         * Default message gravity centres the text.
         */
        int messageGravity = android.view.Gravity.CENTER;
        View customView;
        boolean closeVisible = true;
        boolean cancelable = true;
        /**
         * Opaque white, used only when no backgroundDrawable is set.
         */
        int backgroundColor = 0xFFFFFFFF;
        int cornerDp;
        Drawable backgroundDrawable;
        FreeDialogParam.Window window;
        /**
         * Final and shared with the dialog, which reads this list when its view is created.
         */
        final List<FreeDialogParam.Button> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Becomes the title TextView's maxLines.
         */
        public Builder setTitleMultiLine(int maxLines) {
            this.titleMaxLines = maxLines;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /** In sp. */
        public Builder setTitleSize(int sp) {
            this.titleSize = sp;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /** In sp. */
        public Builder setMessageSize(int sp) {
            this.messageSize = sp;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Corner radius in dp of the background colour. */
        public Builder setCorner(int dp) {
            this.cornerDp = dp;
            return this;
        }

        /** Replaces the background colour and corner. */
        public Builder setBackgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
            return this;
        }

        public Builder setWindow(FreeDialogParam.Window window) {
            this.window = window;
            return this;
        }

        public Builder addButton(FreeDialogParam.Button button) {
            buttons.add(button);
            return this;
        }

        /**
         * Adds a button in normal, non-bold type.
         */
        public Builder addButton(CharSequence text, FreeDialogParam.OnClickListener listener) {
            return addButton(text, false, listener);
        }

        /** @param strong a strong button is drawn bold */
        public Builder addButton(CharSequence text, boolean strong, FreeDialogParam.OnClickListener listener) {
            return addButton(new FreeDialogParam.Button.Builder(text).setStrong(strong)
                    .setClickListener(listener).build());
        }

        /**
         * Hands over this builder itself, so the dialog sees whatever its fields hold when
         * onCreateView runs.
         */
        public FreeDialog build() {
            FreeDialog dialog = new FreeDialog();
            dialog.mParams = this;
            // cancelable is true unless setCancelable changed it.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
