/*
 * Base dialog for the payment screens. onAttach casts the host context to DcepPayInfoActivity, so
 * any other host throws ClassCastException, and onDetach clears that reference. Callers set the
 * navigation listener.
 */
package com.garmetro.finance.dcep.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.garmetro.finance.dcep.DcepPayInfoActivity;

public class DcepBaseDialogFragment extends DialogFragment {

    public DcepPayInfoActivity activity;
    public INavigationListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (DcepPayInfoActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void setListener(INavigationListener listener) {
        this.listener = listener;
    }

}
