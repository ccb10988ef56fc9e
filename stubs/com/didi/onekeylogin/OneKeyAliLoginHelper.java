// Stand-in for the carrier one-key login adapter over Aliyun's number-authentication SDK (vendor SDK, not served).
package com.didi.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.thirdpartylogin.base.OneKey;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OnGetPhoneListener;

/**
 * Without the carrier SDK there is no carrier-verified number on this device: the channel reports
 * itself unsupported, phone lookups fail and a login attempt fails, so the login page offers the
 * other ways in.
 */
public class OneKeyAliLoginHelper extends AbsOneKeyLogin {

    private OnGetPhoneListener phoneFinishListener;

    public OneKeyAliLoginHelper(Context context, String secretInfo, boolean prefetchOnInit) {
        super("");
        this.prefetchOnInit = prefetchOnInit;
    }

    @Override
    public void preGetPhoneInfo(OnGetPhoneListener listener) {
        if (listener != null) {
            listener.onGetPhoneFail("ali:unsupported");
        }
        if (phoneFinishListener != null) {
            phoneFinishListener.onGetPhoneFinish();
        }
    }

    @Override
    public void getPhoneInfo(OnGetPhoneListener listener) {
        preGetPhoneInfo(listener);
    }

    @Override
    public boolean isPhoneInfoValid() {
        return false;
    }

    @Override
    public void setPhoneFinishListener(OnGetPhoneListener listener) {
        phoneFinishListener = listener;
    }

    @Override
    public void removePhoneFinishListener() {
        phoneFinishListener = null;
    }

    @Override
    public OneKey getOneKey() {
        return OneKey.CHANNEL_ONE_KEY_ALI;
    }

    @Override
    public String getChannel() {
        return "oneKeyAli";
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginListener listener) {
        if (listener != null) {
            listener.onFailure(new Exception("one-key login is not available"));
        }
    }

    @Override
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isSupport() {
        return false;
    }
}
