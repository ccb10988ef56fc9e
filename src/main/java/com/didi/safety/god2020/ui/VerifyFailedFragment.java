/*
 * Shows a verification failure screen whose message comes from the "title" argument, falling back
 * to a string resource when that argument is empty. The recapture button removes this fragment and
 * runs recaptureAction. The acknowledge button finishes the host activity and reports result code
 * 113; it releases GodManager first only when the "isNewDoorGod" argument is false. The back key
 * is consumed, so the user must choose a button.
 */
package com.didi.safety.god2020.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.god.R;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.util.FragmentUtils;
import com.didi.safety.god.util.LogUtils;

public class VerifyFailedFragment extends Fragment {

    public Runnable recaptureAction;
    public boolean newDoorGod;

    /**
     * No arguments are set here, yet onCreateView dereferences getArguments(), so callers must
     * call setArguments with a Bundle before the fragment is shown or the view creation throws.
     */
    public static VerifyFailedFragment createInstance() {
        VerifyFailedFragment fragment = new VerifyFailedFragment();

        return fragment;
    }

    public VerifyFailedFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing key reads as false, which selects the branch that releases GodManager.
        newDoorGod = args.getBoolean("isNewDoorGod");
        String title = args.getString("title");
        View view = inflater.inflate(R.layout.fragment_verify_failed_layout, container, false);
        // The "title" argument is written into the fail_msg view; the layout has no separate title
        // view in use here.
        TextView titleTV = (TextView)view.findViewById(R.id.fail_msg);

        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }else {
            // Used when title is null or empty.
            titleTV.setText(getActivity().getResources().getText(R.string.safety_god_detect_screen_warn_text));

        }

        view.findViewById(R.id.recapture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens before the callback, as in the registration failure screen.
                FragmentUtils.removeFragment(VerifyFailedFragment.this);
                if (recaptureAction != null) {
                    recaptureAction.run();
                }
            }
        });

        Button knowBtn = (Button) view.findViewById(R.id.iknow_btn);
        knowBtn.setText(R.string.safety_god_iknow);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish the activity and report the same code; they differ only in
                // the log text and in releasing GodManager before finishing.
                if (newDoorGod) {
                    LogUtils.debug("SafetyGod", "exit from newDoorGod");
                    getActivity().finish();
                    GodManager.getInstance().notifyResultCode(113, "准入规则不通过");
                } else {
                    LogUtils.debug("SafetyGod", "exit from oldDoorGod");
                    GodManager.getInstance().release();
                    getActivity().finish();
                    GodManager.getInstance().notifyResultCode(113, "准入规则不通过");
                }
            }
        });

        view.requestFocus();
        // Returning true for BACK swallows it so the screen cannot be dismissed that way; other
        // keys return false and continue to normal handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( (keyCode == KeyEvent.KEYCODE_BACK)){
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    public void setRecaptureAction(Runnable recaptureAction) {
        this.recaptureAction = recaptureAction;
    }
}
