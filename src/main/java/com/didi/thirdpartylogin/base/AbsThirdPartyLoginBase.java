/*
 * Base for one login channel: subclasses name the channel, start the login from an activity and
 * receive the activity result. They then report through onSucess or onFailure, which pass the
 * result on to the listener field.
 */
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.content.Intent;
import com.didi.unifylogin.utils.LoginLog;

/** One third-party login channel (a button on the login page). */
public abstract class AbsThirdPartyLoginBase {
    protected String clientId;
    protected int iconRes;
    protected String textRes;
    protected ThirdPartyLoginListener listener;

    public AbsThirdPartyLoginBase(String clientId) {
        this.clientId = clientId;
    }

    public abstract String getChannel();

    public abstract String getText();

    public abstract void startLogin(Activity activity, ThirdPartyLoginListener listener);

    public abstract void handleLoginResult(int requestCode, int resultCode, Intent data);

    /**
     * True unless a subclass overrides it; ThirdPartyLoginManager leaves out channels that return
     * false.
     */
    public boolean isSupport() {
        return true;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getClientId() {
        return clientId;
    }

    protected void onSucess(String token, String clientId) {
        // The base class never assigns listener, so results are dropped unless a subclass stores
        // the listener passed to startLogin.
        if (listener != null) {
            listener.onSucess(token, clientId);
        }
    }

    protected void onFailure(Exception e) {
        if (listener != null) {
            listener.onFailure(e);
        }
    }

    protected void log(String msg) {
        LoginLog.write(msg);
    }
}
