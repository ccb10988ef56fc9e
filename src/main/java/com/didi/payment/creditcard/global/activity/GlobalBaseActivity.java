/*
 * Gives the card pages the view side of their base contract: a plain tip dialog with an OK button,
 * one loading dialog fragment reused across calls, and short toasts. getActivity and getContext
 * both return the activity itself.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.global.contract.CreditCardBaseContract;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * Base of the card pages: the tip dialog, loading dialog and toast their presenters ask for.
 */
public class GlobalBaseActivity extends FragmentActivity implements CreditCardBaseContract.IView {
    private ProgressDialogFragment loadingDialog;

    @Override
    public void showTipDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showLoadingDialog(String msg) {
        // One fragment is kept and only its text changes, so repeated calls update the dialog
        // instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
        }
        loadingDialog.setContent(msg, false);
        // Skipping show while the activity is finishing keeps a fragment transaction off a page
        // that is going away.
        if (!loadingDialog.isAdded() && !isFinishing()) {
            loadingDialog.show(getSupportFragmentManager(), "global_loading");
            // so that a dismiss right after finds it added
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // Dismissing with state loss allowed lets the dialog close even after state is saved,
            // as when a network answer arrives in the background; running the pending transactions
            // makes isAdded false at once for the next show.
            loadingDialog.dismissAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
