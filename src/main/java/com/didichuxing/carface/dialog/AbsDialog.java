/*
 * Base for non-cancelable dialogs. onCreateDialog builds an AlertDialog, sizes and places its
 * window from the overridable getters, inflates the subclass layout into it, and then calls
 * initViews. initViews finds its children through findViewById on rootView. Subclasses report
 * button taps through clickListener, which callers set with setClickListener.
 */
package com.didichuxing.carface.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.didichuxing.carface.R;

public abstract class AbsDialog extends DialogFragment {

    /**
     * Set to the inflated layout in onCreateDialog. It stays null before that, or if setup throws
     * first, and then findViewById returns null.
     */
    public View rootView;
    /**
     * Subclasses read this when a button is tapped; it may be null, so they check before calling
     * it.
     */
    public IDialogClickListener clickListener;

    @Nullable
    public <T extends View> T findViewById(@IdRes int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DiCarfaceDialogStyle).create();

        // The window is configured between show() and dismiss(). Any exception is only printed,
        // and the dialog is still returned, possibly without its content or rootView.
        try {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // Only the first back event is consumed. Events from a held key have a repeat count
            // above zero, so they fall through as false.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 禁止点击物理后退键
                @Override
                public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }

                    return false;
                }
            });

            Window window = dialog.getWindow();
            // 消除内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(getDialogGravity());

            WindowManager.LayoutParams lp = window.getAttributes();
            // By default the width is the full screen width in pixels and the height wraps its
            // content; subclasses override the getters to change either.
            lp.width = getDialogWidth();
            lp.height = getDialogHeight();
            window.setAttributes(lp);

            View layout = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
            window.setContentView(layout);
            rootView = layout;
            initViews();

            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public int getDialogWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews();

    public int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setClickListener(IDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
