/*
 * Shows a loading spinner with an optional message in a title-less dialog with a transparent
 * background. The host sets the message, cancelability and spinner drawable before showing.
 * onSaveInstanceState stores the message and drawable, and onCreateView takes them back when the
 * fragment is rebuilt.
 */
package com.didi.sdk.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

/**
 * Loading dialog: a spinner and an optional message.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String KEY_MESSAGE = "progress_message";
    private static final String KEY_INDETERMINATE_DRAWABLE = "progress_indeterminate_drawable";

    private String mMessage;
    private int mIndeterminateDrawable;

    public void setContent(String message, boolean cancelable) {
        mMessage = message;
        setCancelable(cancelable);
    }

    /** Spinner drawable; 0 keeps the default one. */
    public void setIndeterminateDrawable(@DrawableRes int drawableRes) {
        mIndeterminateDrawable = drawableRes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Saved values are used only when nothing was set on this instance, so a value set before
        // showing wins over a saved one.
        if (savedInstanceState != null && mMessage == null) {
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
        }
        if (savedInstanceState != null && mIndeterminateDrawable == 0) {
            mIndeterminateDrawable = savedInstanceState.getInt(KEY_INDETERMINATE_DRAWABLE, 0);
        }
        // The no-title feature must be requested before the dialog gets its content, which
        // onCreateView precedes; the transparent background lets the layout's own background show.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        View root = inflater.inflate(R.layout.common_progress_dialog, container, false);
        // 0 means no custom spinner, so the layout's drawable stays.
        if (mIndeterminateDrawable != 0) {
            ProgressBar bar = root.findViewById(R.id.progress_bar);
            bar.setIndeterminateDrawable(getResources().getDrawable(mIndeterminateDrawable));
        }
        TextView message = root.findViewById(R.id.progress_message);
        // With an empty or null message the text view keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(mMessage)) {
            message.setText(mMessage);
            message.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, mMessage);
        outState.putInt(KEY_INDETERMINATE_DRAWABLE, mIndeterminateDrawable);
    }
}
