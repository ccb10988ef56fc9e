/*
 * Immutable option objects for a FreeDialog, each made through its own Builder. A Button.Builder
 * collects a button's text, colour, size, bold flag and click listener, and build() copies them
 * into the final fields of a new Button. A Window.Builder does the same for the window's gravity
 * and width, which start at centre and wrap-content. The fields are package-private, so only code
 * in this package can read the built values.
 */
package com.didi.sdk.view.dialog;

import android.view.View;
import android.view.ViewGroup;

/**
 * Parts of a {@link FreeDialog}: its buttons, their click listener and the window layout.
 */
public class FreeDialogParam {

    /**
     * The callback receives the dialog as well as the clicked view.
     */
    public interface OnClickListener {
        void onClick(FreeDialog dialog, View view);
    }

    /** One button; a text colour or size of 0 keeps the default. */
    public static class Button {
        /**
         * Final fields, so a built Button cannot change afterwards.
         */
        final CharSequence text;
        final int textColor;
        final int textSize;
        final boolean strong;
        final OnClickListener listener;

        /**
         * The constructor is package-private, so code outside the package gets a Button only
         * through Builder.
         */
        Button(CharSequence text, int textColor, int textSize, boolean strong, OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.strong = strong;
            this.listener = listener;
        }

        /**
         * Values that are never set keep Java defaults: colour 0 and size 0 (meaning default),
         * strong false and listener null.
         */
        public static class Builder {
            private final CharSequence text;
            private int textColor;
            private int textSize;
            private boolean strong;
            private OnClickListener listener;

            public Builder(CharSequence text) {
                this.text = text;
            }

            public Builder setTextColor(int color) {
                this.textColor = color;
                return this;
            }

            /** In sp. */
            public Builder setTextSize(int sp) {
                this.textSize = sp;
                return this;
            }

            /** A strong button is drawn bold. */
            public Builder setStrong(boolean strong) {
                this.strong = strong;
                return this;
            }

            public Builder setClickListener(OnClickListener listener) {
                this.listener = listener;
                return this;
            }

            /**
             * Each call makes a new Button from the builder's current values, so one builder can
             * produce several buttons.
             */
            public Button build() {
                return new Button(text, textColor, textSize, strong, listener);
            }
        }
    }

    /** Where the dialog window sits and how wide it is. */
    public static class Window {
        final int gravity;
        final int width;

        Window(int gravity, int width) {
            this.gravity = gravity;
            this.width = width;
        }

        public static class Builder {
            /**
             * These defaults apply when setGravity or setWidth is not called.
             */
            private int gravity = android.view.Gravity.CENTER;
            private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

            public Builder setGravity(int gravity) {
                this.gravity = gravity;
                return this;
            }

            /** In pixels, or a ViewGroup.LayoutParams constant. */
            public Builder setWidth(int width) {
                this.width = width;
                return this;
            }

            public Window build() {
                return new Window(gravity, width);
            }
        }
    }
}
