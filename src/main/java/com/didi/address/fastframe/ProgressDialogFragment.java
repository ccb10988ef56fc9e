/*
 * Shows a transparent, title-less loading dialog whose text comes from the message field. Callers
 * set the message, cancelability, outside-touch mode and listener before showing it, and
 * onCreateView reads these to set up the window and inflate the layout. The message is saved in
 * the state bundle under MESSAGE_KEY and read back by restoreSavedInstance at activity creation,
 * view creation and view-state restore, so it survives recreation.
 */
package com.didi.address.fastframe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.didi.address.R;

public class ProgressDialogFragment extends DialogFragment {

    public boolean outsideTouchable = false;
    public String message;
    public static final String MESSAGE_KEY = "message";
    public DialogInterface.OnCancelListener cancelListener = null;

    /**
     * Uses the state-loss variant and swallows any exception, so dismissing after the host has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e){
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = this.getDialog();
        // With no dialog attached there is no window to configure, so no view is returned.
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When enabled, the window accepts touches, does not take focus and keeps the screen on.
        if (outsideTouchable) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        View v = inflater.inflate(R.layout.address_search_common_loading, container);
        // Restoring before setting the text lets a recreated fragment show its saved message
        // instead of null.
        restoreSavedInstance(savedInstanceState);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) v.findViewById(R.id.tv_msg)).setText(message);
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, not only on a user cancel, and passes the current dialog.
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE_KEY, message);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().getAttributes();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    /**
     * A null bundle, as on first creation, leaves the field unchanged; otherwise the field takes
     * the bundle's value, which may be null.
     */
    public final void restoreSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE_KEY);
        }
    }

    /**
     * cansel goes to setCancelable, which decides whether the back key and outside taps can
     * dismiss the dialog.
     */
    public void setContent(String message, boolean cansel) {
        this.message = message;
        setCancelable(cansel);
        this.message = message;
        setCancelable(cansel);
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setmCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
