/*
 * In onCreateView, removes the title, makes the window background transparent and sets a
 * bottom-popup animation, then inflates getLayout() and calls initView so the subclass can bind
 * views from mRootView. onStart then stretches the window to full width, wraps its height and pins
 * it to the bottom.
 */
package com.didi.sdk.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.base.privatelib.R;

/**
 * Popup sliding in at the bottom of the screen, full width. Subclasses give the layout and bind
 * its views in initView, where mRootView is the inflated layout.
 */
public abstract class SimplePopupBase extends BaseDialogFragment {

    /**
     * Assigned just before initView runs, so it is null until onCreateView.
     */
    protected View mRootView;

    public abstract int getLayout();

    public abstract void initView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getDialog can be null, e.g. when the fragment is not shown as a dialog, and then the
        // window setup is skipped.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.getAttributes().windowAnimations = R.style.Animation_Dialog_BottomPopup;
            }
        }
        mRootView = inflater.inflate(getLayout(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onStart() {
        // Sizing comes after super.onStart, which shows the dialog, so these attributes apply to
        // the window as shown.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
