/*
 * Alert dialog set up through its Builder: each setter writes into an AlertController, and create
 * hands that controller to a new fragment and applies cancelability. onCreateView removes the
 * title, clears the window background and lets the controller inflate and fill the layout. Each
 * button click goes to the listener passed with it; an OnClickListener also gets the fragment so
 * it can dismiss.
 */
package com.didi.sdk.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didi.sdk.view.BaseDialogFragment;

/**
 * Alert dialog: optional icon, title, message or custom content, and up to two buttons. The
 * buttons call their listener and leave dismissing to it; the close button dismisses.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Receives the dialog as well as the clicked view, so the listener can dismiss it.
     */
    public interface OnClickListener {
        void onClick(AlertDialogFragment fragment, View view);
    }

    /**
     * Starts as an empty controller, which shows no icon, text or buttons; create replaces it with
     * the builder's.
     */
    private AlertController mController = new AlertController();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return mController.createView(this, inflater, container);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * create passes this very object to the fragment, so setter calls made after create still
         * reach a fragment whose view has not yet been created.
         */
        private final AlertController mParams = new AlertController();
        /**
         * Kept outside the controller because cancelability belongs to the DialogFragment and is
         * applied in create.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mParams.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mParams.message = message;
            return this;
        }

        public Builder setIcon(@DrawableRes int iconRes) {
            mParams.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(AlertController.IconType iconType) {
            // Copies the enum's drawable id and replaces any id set earlier.
            mParams.iconRes = iconType.drawableRes;
            return this;
        }

        public Builder setContentView(View contentView) {
            mParams.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mParams.positiveText = text;
            mParams.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textRes, OnClickListener listener) {
            // The string is resolved now, with the builder's context.
            return setPositiveButton(mContext.getString(textRes), listener);
        }

        /**
         * This overload stores a plain View.OnClickListener, which is called with the clicked view
         * only, not the fragment.
         */
        public Builder setPositiveButton(@StringRes int textRes, View.OnClickListener listener) {
            mParams.positiveText = mContext.getString(textRes);
            mParams.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mParams.negativeText = text;
            mParams.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textRes, OnClickListener listener) {
            return setNegativeButton(mContext.getString(textRes), listener);
        }

        public Builder setNegativeButton(@StringRes int textRes, View.OnClickListener listener) {
            mParams.negativeText = mContext.getString(textRes);
            mParams.negativeListener = listener;
            return this;
        }

        /** The positive button is the highlighted one. */
        public Builder setPositiveButtonDefault() {
            // Without this call the positive button keeps its layout colour, and
            // setDefaultButtonTxtColor has no effect.
            mParams.positiveDefault = true;
            return this;
        }

        /** Text colour of the highlighted button. */
        public Builder setDefaultButtonTxtColor(@ColorRes int colorRes) {
            mParams.defaultButtonColorRes = colorRes;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            mParams.closeVisible = visible;
            return this;
        }

        /** Hides the line between the content and the buttons. */
        public Builder hideDiverContentLine() {
            mParams.contentLineVisible = false;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new fragment, and every fragment from one builder shares its
         * controller object.
         */
        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.mController = mParams;
            // Covers back press and touches outside; the default is cancelable.
            fragment.setCancelable(mCancelable);
            return fragment;
        }
    }
}
