/*
 * Shows a registration failure screen whose title, HTML message, params and optional appeal url
 * are packed into the arguments Bundle by the factory methods and read back in onCreateView. The
 * recapture button removes this fragment and then runs the caller-supplied recaptureAction. The
 * second button opens the url when one was given, finishes the host activity and reports result
 * code 102 to GodManager. The back key is consumed, so the user can leave only through one of the
 * two buttons.
 */
package com.didi.safety.god2020.ui;

import android.os.Bundle;
import android.text.Html;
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
import com.didi.safety.god.manager.SafetyGod;
import com.didi.safety.god.util.FragmentUtils;

public class RegisterFailedFragment extends Fragment {

    /**
     * Optional callback run after the fragment removes itself; it stays null unless set through
     * setRecaptureAction or directly.
     */
    public Runnable recaptureAction;
    public String params;

    public RegisterFailedFragment() {
    }

    /**
     * Passes empty title and params, so the layout's own title text is kept, and an empty url, so
     * the second button gets the plain acknowledge label.
     */
    public static RegisterFailedFragment createWithMessage(String msg) {
        return createWithTitleMessageParams("", msg, "");
    }

    public static RegisterFailedFragment createWithTitleMessageParams(String title, String msg, String params) {
        return createWithUrl(title, msg, params, "");
    }

    /**
     * Every key is written, even with empty values, because onCreateView reads all four;
     * setArguments also lets Android restore them when the fragment is recreated.
     */
    public static RegisterFailedFragment createWithUrl(String title, String msg, String params, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("url", url);
        bundle.putString("params", params);
        RegisterFailedFragment fragment = new RegisterFailedFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_failed_layout, container, false);
        // getArguments() returns null unless arguments were set, and the next line would then
        // throw, so instances must come from a factory method rather than the bare constructor.
        Bundle args = getArguments();
        params = args.getString("params");
        String title = args.getString("title");
        String msg = args.getString("msg");
        final String url = args.getString("url");

        TextView titleTV = (TextView) view.findViewById(R.id.fail_title);
        // A null or empty title leaves whatever text the layout defines for fail_title.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        TextView msgTV = (TextView) view.findViewById(R.id.fail_msg);
        // The message is parsed as HTML, so markup inside msg renders as styled text rather than
        // showing literally.
        msgTV.setText(Html.fromHtml(msg));

        view.findViewById(R.id.recapture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is removed before the callback runs, so a new capture flow does not
                // start underneath this screen.
                FragmentUtils.removeFragment(RegisterFailedFragment.this);
                if (recaptureAction != null) {
                    recaptureAction.run();
                }
            }
        });

        final Button knowBtn = (Button) view.findViewById(R.id.iknow_btn);
        // hasUrl is computed once and captured, keeping the label and the click behavior in step;
        // for example, url "" gives the acknowledge label, and a click only finishes and reports.
        final boolean hasUrl = !TextUtils.isEmpty(url);
        knowBtn.setText(hasUrl ? R.string.safety_god_goto_appeal : R.string.safety_god_iknow);

        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUrl) {
                    SafetyGod.openUrl(url);
                }
                getActivity().finish();
                GodManager.getInstance().notifyResultCode(102, "准入规则不通过");
            }
        });

        // The root view must hold focus for its key listener to receive hardware keys; returning
        // true for BACK consumes it, and false lets other keys pass on.
        view.requestFocus();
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
