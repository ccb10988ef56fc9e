/*
 * Shows a loading dialog with no title and a transparent background, plus an optional message that
 * is saved and restored through the saved-instance bundle when the fragment is recreated. Callers
 * set the message, whether it can be cancelled, the outside-touch mode and a cancel listener
 * before it is shown. The listener then runs on every dismissal, not only on cancel, and dismiss
 * still works after state has been saved.
 */
package com.sdk.address.fastframe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sdk.address.R;

public class ProgressDialogFragment extends DialogFragment  {

    /**
     * Bundle key under which the message is saved and restored.
     */
    private static final String MESSAGE = "message";
    private String mMessage;
    /**
     * Read only in onCreateView, so it must be set before the view is created to take effect.
     */
    private boolean mOutsideTouchable = false;
    private DialogInterface.OnCancelListener mCancelListener = null;

    public void setContent(String message, boolean cancelable) {
        mMessage = message;
        setCancelable(cancelable);
        mMessage = message;
        setCancelable(cancelable);
    }

    public void setmCancelListener(DialogInterface.OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE, mMessage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    /**
     * A null bundle, as on first creation, keeps the message set through setContent. Several
     * lifecycle steps call this, so whichever runs picks up the saved value.
     */
    private void restoreSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString(MESSAGE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCancelListener != null) {
            // Runs for any dismissal, including one made in code, and receives the dialog as it is
            // at that moment.
            mCancelListener.onCancel(getDialog());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().getAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (mOutsideTouchable) {
            // In outside-touchable mode the window takes touches but not focus, and the screen
            // stays on while it is shown.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        View view = inflater.inflate(R.layout.poi_one_address_common_loading, container);
        restoreSavedInstance(savedInstanceState);
        // An empty or null message leaves tv_msg as it was inflated.
        if (!TextUtils.isEmpty(mMessage)) {
            TextView textView = view.findViewById(R.id.tv_msg);
            textView.setText(mMessage);
        }

        return view;
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss lets the dialog close even after the host has saved its state;
            // any exception thrown here is dropped.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }


    public void setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
    }
}
