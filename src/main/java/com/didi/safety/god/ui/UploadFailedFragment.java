/*
 * Shows an upload-failure message with a single button, using values set through chained setters
 * before the view is created. onCreateView reads those values once. Tapping the button passes the
 * fragment to FragmentUtils.removeFragment, and the back key is consumed while the root view holds
 * focus.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.R;
import com.didi.safety.god.util.FragmentUtils;

public class UploadFailedFragment extends Fragment {


    /**
     * A null message or button text is shown as empty, since TextView treats null as an empty
     * string.
     */
    public String errorMessage = null;
    public String buttonText = null;
    @DrawableRes
    public int buttonBackgroundRes = R.drawable.safety_god_china_btn_bg;

    public static UploadFailedFragment newInstance() {
        return new UploadFailedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the container only supplies layout parameters, and the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_upload_failed_layout, container,false);
        TextView errorMsg = view.findViewById(R.id.detection_error_msg);
        errorMsg.setText(errorMessage);

        TextView okBtn = view.findViewById(R.id.iknow_btn);
        okBtn.setText(buttonText);
        okBtn.setBackgroundResource(buttonBackgroundRes);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.removeFragment(UploadFailedFragment.this);
            }
        });
        // The key listener only receives events while this view holds focus, so focus is requested
        // before it is set.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so back
                // does not leave this screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Returns this so that calls can chain, e.g.
     * newInstance().setErrorMessage(msg).setButtonText(text).
     */
    public UploadFailedFragment  setErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
        return this;
    }

    public UploadFailedFragment  setButtonText(String buttonText){
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Must be called before the view is created, because the background is applied only in
     * onCreateView.
     */
    public UploadFailedFragment setButtonBackgroundRes(int buttonBackgroundRes) {
        this.buttonBackgroundRes = buttonBackgroundRes;
        return this;
    }
}
