/*
 * Screen that shows the first-launch privacy dialog, sends the user's choice as one byte over
 * PrivacyLocalSocket, and then finishes.
 */
package com.didi.express.ps_foundation.privacy.ui;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant;
import com.didi.express.ps_foundation.privacy.ipc.PrivacyLocalSocket;
import com.didi.express.ps_foundation.utils.APPUtil;
import com.didi.express.ps_foundation.utils.UIUtils;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setLightStatusBar(getWindow(), true);
        String loginTitle = getStringRes(PrivacyConstant.APP_LAUNCH_TITLE_RES);
        String loginMessage = getStringRes(PrivacyConstant.APP_LAUNCH_MESSAGE_RES);
        String loginAgree = getStringRes(PrivacyConstant.AGREE_TEXT_RES);
        String loginDisagree = getStringRes(PrivacyConstant.DISAGREE_TEXT_RES);
        String loginDeal = getStringRes(PrivacyConstant.APP_LAUNCH_DEAL_RES);
        // The policy address ends in appversion=, so appending the version name completes its
        // query.
        String dealUrl = PrivacyConstant.FIRST_LAUNCH_POLICY_URL + APPUtil.Companion.getVersionName(this);

        PrivacyLocalSocket localSocket = new PrivacyLocalSocket();
        // Connecting before the dialog appears means the stream is ready when a button is tapped.
        // If connect fails, the choice is not sent but the activity still finishes.
        localSocket.connect();

        // Both cancel flags are false, so back presses and outside taps cannot close the dialog
        // and only the buttons end it. The final true opens the policy link in
        // PrivacyWebViewActivity.
        PrivacyDialogUtils.showDialog(this,loginTitle, loginMessage, loginAgree, loginDisagree, false, false, new PrivacyDialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onExit() {
                localSocket.sendRefuse();
                finish();
            }

            @Override
            public void onAgree() {
                localSocket.sendAgree();
                finish();
            }

        }, loginDeal, dealUrl, null, true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final String getStringRes(@StringRes int stringRes){
        return getResources().getString(stringRes);
    }
}
