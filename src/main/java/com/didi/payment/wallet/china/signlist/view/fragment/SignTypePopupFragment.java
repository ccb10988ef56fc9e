/*
 * Shows the withhold type options of one SignInfo as a plain list dialog and passes the tapped
 * option to the listener. setData must run before the dialog is created, because onCreateDialog
 * reads the two fields only once.
 */
package com.didi.payment.wallet.china.signlist.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;

/** Lets the user pick how a channel that offers several withhold types is signed. */
public class SignTypePopupFragment extends DialogFragment {

    public interface OnTypeClickListener {
        void onTypeClick(SignInfo selectedInfo);
    }

    /**
     * These are plain members, not arguments. After the system recreates the fragment they are
     * null, and the dialog then has no rows.
     */
    private SignInfo signInfo;
    private OnTypeClickListener listener;

    public void setData(SignInfo signInfo, OnTypeClickListener listener) {
        this.signInfo = signInfo;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null info or a null option list gives zero rows instead of a crash.
        int count = signInfo == null || signInfo.withholdTypeOptions == null ? 0 : signInfo.withholdTypeOptions.size();
        CharSequence[] texts = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            texts[i] = signInfo.withholdTypeOptions.get(i).title;
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(texts, (dialog, which) -> {
                    if (listener != null) {
                        // which is the tapped row index. It matches the option index because texts
                        // was filled in list order.
                        listener.onTypeClick(signInfo.withholdTypeOptions.get(which));
                    }
                })
                .create();
    }
}
