/*
 * Shows a dialog fragment with no title holding a text set through setContent, a close control and
 * a share button. Content must be set before the view is created, since onCreateView copies it
 * into the text view once; the share listener is read only when clicked. Both clicks report the
 * same Omega event with the content and a ck_type of 2 for close or 1 for share.
 */
package com.didi.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.view.BaseDialogFragment;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

import sdk.didi.com.sharewx.R;

public class WXKouLingDialog extends BaseDialogFragment {
    public View.OnClickListener shareClickListener;
    public String content;

    /**
     * set the content for dialog
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setShareClickListener(View.OnClickListener shareListener) {
        this.shareClickListener = shareListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, replacing the window's default background so only the
        // inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.wx_command_layout, container, false);
        ((TextView) view.findViewById(R.id.wx_commond_cotent)).setText(content);
        view.findViewById(R.id.wx_commond_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("content",content);
                map.put("ck_type",2);
                Omega.trackEvent("wyc_dpassword_popup_ck",map);
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.wx_commond_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click only reports the event and the dialog stays open;
                // with one, the dialog is dismissed before the listener runs.
                if (shareClickListener != null) {
                    dismissAllowingStateLoss();
                    shareClickListener.onClick(view);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("content",content);
                map.put("ck_type",1);
                Omega.trackEvent("wyc_dpassword_popup_ck",map);
            }
        });
        return view;
    }

}
