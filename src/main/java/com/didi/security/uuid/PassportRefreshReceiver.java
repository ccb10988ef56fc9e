/*
 * Handles passport token refresh broadcasts. After checking the action and a remote toggle, it
 * reads the token, type and appid extras. If any extra is empty, it reports an Omega event and
 * stops. Otherwise it waits five seconds on the main looper, stops if the device token is
 * downgraded, and then, on SecurityController's executor, collects a session id and sends the
 * three values as JSON extra data to DeviceTokenManager2.refreshExtraToken. The outer catch covers
 * only the synchronous part; the posted runnables run later, outside it.
 */
package com.didi.security.uuid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.security.uuid.newtoken.DeviceTokenManager2;
import com.didi.security.wireless.Logger;
import com.didi.security.wireless.SecurityController;
import com.didi.security.wireless.SecurityLib;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportRefreshReceiver extends BroadcastReceiver {

    public static final String TAG = "PassportRefreshReceiver";
    public static final String ACTION_REFRESH = "com.passport.ACTION_REFRESH_EVENT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_APPID = "appid";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(!ACTION_REFRESH.equals(intent.getAction())){
                return;
            }
            // The toggle defaults to off, and while it is off, even broadcasts with missing extras
            // produce no event.
            if (! Apollo.getToggle("wsg_fingerprint_passport_token_upload", false).allow()) {
                return;
            }
            String token = intent.getStringExtra(EXTRA_TOKEN);
            String type = intent.getStringExtra(EXTRA_TYPE);
            String appid = intent.getStringExtra(EXTRA_APPID);

            // The message records only whether the token is empty but includes the raw type and
            // appid; for example, an empty token, type "login" and a missing appid give
            // "Empty:true&login&null".
            if ((TextUtils.isEmpty(token) || TextUtils.isEmpty(type) || TextUtils.isEmpty(appid))) {
                HashMap<String, Object> param = new HashMap<>();
                try {
                    // If fetching the rid fails, the event is still sent, just without a rid
                    // entry.
                    param.put("rid", SecurityLib.nativeGetRid());
                } catch (Throwable ignore) {
                }
                param.put("code", 1);
                param.put("message", "Empty:" + TextUtils.isEmpty(token) + "&" + type + "&" + appid);
                Omega.trackEvent("tech_wsg_passport_token_refresh_exception", param);
                Logger.logInfo(TAG, "Token is missing or empty");
                return;
            }
            if (TextUtils.isEmpty(token)) {
                return;
            }
            Logger.logInfo(TAG, "Token received");
            // The Handler is bound to the main looper, so the five-second delay runs there
            // regardless of which thread delivered the broadcast.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The downgrade check runs after the delay, not at the moment the
                            // broadcast is received.
                            if (SecurityLib.isDeviceTokenDowngrade()) {
                                return;
                            }
                            SecurityController.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    String deviceId = com.didi.security.wireless.SecurityManager.collect("dmui_sessionid");
                                    // If the session id is empty, the refresh is dropped without
                                    // any event or log.
                                    if (TextUtils.isEmpty(deviceId)) {
                                        return;
                                    }
                                    JSONObject extra = new JSONObject();
                                    try {
                                        extra.put("passport_token", token);
                                        extra.put("token_refresh_type", type);
                                        extra.put("appid", appid);
                                    } catch (JSONException e) {
                                        // A JSONException here is rethrown inside the executor
                                        // task, where the receiver's outer catch no longer
                                        // applies.
                                        throw new RuntimeException(e);
                                    }
                                    DeviceTokenManager2.refreshExtraToken(deviceId, extra, 0);
                                }
                            });
                        }
                    }, 5 * 1000);
        } catch (Throwable e) {
        }
    }
}
