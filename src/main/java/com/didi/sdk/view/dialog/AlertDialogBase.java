/*
 * Removes the dialog title and makes the window background transparent, then returns whatever view
 * the subclass builds in getRootView, so that view draws its own background.
 */
package com.didi.sdk.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.view.BaseDialogFragment;

/**
 * Base of alert dialogs whose subclass builds the whole content view in getRootView.
 */
public abstract class AlertDialogBase extends BaseDialogFragment {

    public abstract View getRootView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Skipped when getDialog is null, e.g. when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return getRootView(inflater, container);
    }
}
