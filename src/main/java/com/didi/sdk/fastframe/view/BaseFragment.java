/*
 * Gives MVP fragments one reusable waiting dialog, kept as a child fragment and made on first use,
 * plus error toasts; the content and empty views are left to subclasses.
 */
package com.didi.sdk.fastframe.view;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.fastframe.ProgressDialogFragment;

/**
 * 快速框架轻量版 MVP: View层 Fragment. The subclass builds its own views; this keeps the waiting
 * dialog and the toasts.
 */
public abstract class BaseFragment extends Fragment implements IView {

    private ProgressDialogFragment mProgressDialog;

    @Override
    public void showContentView() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        showProgressDialog(null, isCancelable);
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        // A fragment that is not attached has no child fragment manager to show the dialog in, so
        // the call is dropped.
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        mProgressDialog.setContent(message, isCancelable);
        // While the dialog is already showing, only its content is updated; after state is saved,
        // showing is skipped because committing a fragment transaction then throws.
        if (!mProgressDialog.isAdded() && !fm.isStateSaved()) {
            mProgressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showToastError(String message) {
        if (getContext() != null && !TextUtils.isEmpty(message)) {
            ToastHelper.showShortError(getContext(), message);
        }
    }
}
