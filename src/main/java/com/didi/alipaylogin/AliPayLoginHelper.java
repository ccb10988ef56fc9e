/*
 * Adds Alipay as a third-party login channel by supplying the button's text, icon and channel
 * name. startLogin builds an OAuth page address and hands it to the Alipay SDK's OpenAuthTask, and
 * the outcome comes back through the inner AuthCallback. That callback turns a result code and
 * bundle into either success with the auth code and app id, or failure with the code and message.
 */
package com.didi.alipaylogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;

import java.util.HashMap;
import java.util.Map;

public class AliPayLoginHelper extends AbsThirdPartyLoginBase {
    public static final String TAG = "AliPayLoginHelper";

    public Context context;
    public String appId;
    public AuthCallback authCallback;
    public boolean deductEnabled;


    /**
     * Delegates with deduction off, so the auth address carries no biz_scene parameter.
     */
    public AliPayLoginHelper(Context context, String clientId, String appId) {
        this(context, clientId, appId, false);
    }

    public AliPayLoginHelper(Context context, String clientId, String appId, boolean deductEnabled) {
        super(clientId);
        // Keeps the application context rather than the passed one, so the helper does not hold on
        // to a caller's activity.
        this.context = context.getApplicationContext();
        this.iconRes = R.drawable.one_alipay_login_icon;
        this.appId = appId;
        this.deductEnabled = deductEnabled;
    }


    @Override
    public String getText() {
        return context.getString(R.string.one_alipay_login_text);
    }

    @Override
    public String getChannel() {
        return "alipay";
    }

    @Override
    public void startLogin(Activity fromActivity, ThirdPartyLoginListener loginListener) {
        this.listener = loginListener;
        // Each login replaces the listener and callback left from any earlier attempt.
        authCallback = new AuthCallback();
        Map<String, String> params = new HashMap<>(4);
        String url = buildAuthUrl();
        params.put("url", url);
        params.put("mqpScheme", "didi_alipay_login");
        OpenAuthTask task = new OpenAuthTask(fromActivity);
        // appId names the app to the SDK, while clientId goes into the page address as its app_id.
        task.execute(appId, OpenAuthTask.BizType.AccountAuth, params, authCallback, true);
    }

    @Override
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {

    }

    public class AuthCallback implements OpenAuthTask.Callback {
        @Override
        public void onResult(int resultCode, String result, Bundle bundle) {
            log("AliPayLoginHelper onResult: " + String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, result, bundleToString(bundle)));
            // Success needs code 9000 and a non-null auth_code. For example, code 9000 with a null
            // bundle fails with the message "9000->" followed by the result text.
            if (resultCode == 9000 && (bundle != null && bundle.getString("auth_code") != null)) {
                onSucess(bundle.getString("auth_code"), bundle.getString("app_id"));
            } else {
                onFailure(new Exception(resultCode + "->" + result));
            }
        }

        /**
         * Writes one "key=>value" line per entry, returns "null" for a null bundle and an empty
         * string for an empty one.
         */
        public final String bundleToString(Bundle bundle) {
            if (bundle == null) return "null";
            StringBuilder detail = new StringBuilder();
            for (String key : bundle.keySet()) {
                detail.append(key).append("=>").append(bundle.get(key)).append("\n");
            }
            return detail.toString();
        }
    }

    public final String buildAuthUrl() {
        StringBuilder queryString = new StringBuilder();
        queryString.append("https://authweb.alipay.com/auth?");
        queryString.append("auth_type=PURE_OAUTH_SDK&");
        queryString.append("scope=auth_user&");
        queryString.append("app_id=").append(clientId);
        if (deductEnabled) {
            queryString.append("&biz_scene=authDeduct");
        }
        return queryString.toString();
    }
}
