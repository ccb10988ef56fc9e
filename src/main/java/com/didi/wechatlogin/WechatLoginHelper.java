/*
 * Provides WeChat as a third-party login channel on top of AbsThirdPartyLoginBase. The constructor
 * creates an IWXAPI and registers it for the app id. startLogin installs a response handler on
 * WXEntryDispatcher, then sends an auth request through that API. WeChat's reply reaches the
 * handler, which makes exactly one listener call: success with the auth code and clientId, or
 * failure. It then finishes the activity that delivered the reply.
 */
package com.didi.wechatlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginHelper extends AbsThirdPartyLoginBase {

    public static final String LOG_TAG = "WechatLoginHelper - ";

    public Context context;
    public IWXAPI wxApi;
    public static final int LOGIN_RESP_TYPE = 1;

    public WechatLoginHelper(Context context, String appid) {
        super(appid);
        // Keeps the application context rather than the caller's, so the helper does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        iconRes = R.drawable.one_wechat_login_icon;
        wxApi = WXAPIFactory.createWXAPI(this.context, appid);
        wxApi.registerApp(appid);
    }

    @Override
    public String getChannel() {
        return "wechat";
    }

    @Override
    public String getText() {
        return context.getString(R.string.one_wechat_login_text);
    }

    @Override
    public boolean isSupport() {
        // Offered as a login option only when the WeChat app is installed on the device.
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // 啥也不需要做
    }

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginListener listener) {
        log(LOG_TAG + "startLogin(): ");
        // The handler must be set before sendReq, because WeChat's reply comes back through
        // WXEntryDispatcher, not through handleLoginResult.
        WXEntryDispatcher.setEventHandler(new DiDiWxEventHandler() {
            @Override
            public void onResp(BaseResp resp, Activity activity) {
                log(LOG_TAG + "onResp(): ");
                // A reply whose type is not 1, the auth response type, is treated as a failure.
                // The activity is finished here because the return skips the finish at the end.
                if (resp.getType() != LOGIN_RESP_TYPE) {
                    activity.finish();
                    listener.onFailure(new Exception("resp type is noet login"));
                    return;
                }

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onFailure(new Exception("user cancel"));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        listener.onFailure(new Exception("user auth denied"));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // On ERR_OK the reply is cast to SendAuth.Resp. A null or empty code still
                        // counts as a failure; for example, code "" calls onFailure.
                        String code = ((SendAuth.Resp)resp).code;
                        if (TextUtils.isEmpty(code)) {
                            listener.onFailure(new Exception("code is null"));
                        } else {
                            listener.onSucess(code, WechatLoginHelper.this.clientId);
                        }
                        break;
                    default:
                        listener.onFailure(new Exception("auth failure"));
                        break;
                }
                // Runs after every errCode branch, so each auth reply closes the delivering
                // activity once.
                activity.finish();
            }

            @Override
            public void onReq(BaseReq req, Activity activity) {
                // 啥都不需要做
            }
        });

        // The snsapi_userinfo scope requests user-info authorization. state is a fixed string that
        // WeChat echoes back in the response.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "didi.login";

        wxApi.sendReq(req);
    }
}
