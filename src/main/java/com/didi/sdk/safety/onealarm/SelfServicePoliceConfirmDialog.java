/*
 * Popup that asks the user to confirm a regional self-service police form, with the region name
 * taken from the "alarmPageRegion" argument and put into the title and subtitle. Agree, disagree
 * and close all dismiss the popup. Agree also logs an analytics event and runs the listener set
 * through setAgreeListener, and disagree logs its own event.
 */
package com.didi.sdk.safety.onealarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.safety.util.Util;
import com.didi.sdk.view.SimplePopupBase;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

import sdk.didi.com.safety.R;

public class SelfServicePoliceConfirmDialog extends SimplePopupBase implements View.OnClickListener{
    private Button disagree;
    private Button agree;
    private TextView content;
    private TextView subTitle;
    private TextView title;
    private View.OnClickListener agreeListener;
    private ImageView close;


    @Override
    public int getLayout() {
        return R.layout.self_service_dialog;
    }

    @Override
    public void initView() {
        // initView finds each view in mRootView.
        disagree = (Button) mRootView.findViewById(R.id.self_service_disagree_button);
        agree = (Button) mRootView.findViewById(R.id.self_service_agree_button);
        content = (TextView) mRootView.findViewById(R.id.self_dialog_content);
        subTitle = (TextView) mRootView.findViewById(R.id.self_dialog_subtitle);
        title = (TextView) mRootView.findViewById(R.id.self_dialog_title);
        // The content string is passed through Util.markTextOrange before it is shown.
        content.setText(Util.markTextOrange(
                mRootView.getContext().getString(R.string.self_dialog_content_string)
        ));

        close = (ImageView) mRootView.findViewById(R.id.self_dialog_close);
        close.setOnClickListener(this);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
        // Arguments must be set before the popup is shown, because the bundle is read without a
        // null check.
        Bundle bundle = this.getArguments();
        String regionName = bundle.getString("alarmPageRegion");
        // The region name fills the format placeholder in both the subtitle and the title strings.
        subTitle.setText(String.format(getString(R.string.self_service_dialog_subtitle_string),regionName));
        title.setText(String.format(getString(R.string.self_service_dialog_title_string),regionName));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Map<String, Object> map = new HashMap<>();
        // Every tracked click carries is_common = 2.
        map.put("is_common",2);
        if(id == R.id.self_service_agree_button){
            // The popup is dismissed first. The event is tracked and the listener runs only if a
            // listener was set, so without one the click is not logged.
            dismissAllowingStateLoss();
            if(agreeListener != null){
                Omega.trackEvent("sos_gd_formconfirm_ck",map);
                agreeListener.onClick(v);
            }

        }else if(id == R.id.self_service_disagree_button|| id == R.id.self_dialog_close){
            // Close only dismisses, while disagree also logs its deny event.
            dismissAllowingStateLoss();
            if (id == R.id.self_service_disagree_button) {
                Omega.trackEvent("sos_gd_formdeny_ck", map);
            }
        }
    }

    /**
     * Must be called before the agree button is tapped, or agree only closes the popup.
     */
    public void setAgreeListener(View.OnClickListener listener){
        agreeListener = listener;
    }

}
