/*
 * Requests a WeChat login code: it installs a handler on the shared WXEntryDispatcher, then sends
 * a SendAuth request through the WeChat SDK. When the reply arrives, the handler puts the code
 * into a JSON string, hands it to the callback and closes the activity that delivered it. The
 * handler is set before the request is sent.
 */
package com.didi.sdk.dmc;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.nimble.imc.annotation.ImcProvider;
import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@ImcProvider
public class WechatUserCodeProtocolImpl implements WechatUserCodeProtocol {
    @Override
    public void getWechatUserTempCode(Context context, final WechatTempCodeCallback codeCallback) {
        //第一步：设置回调处理代理
        WXEntryDispatcher.setEventHandler(new DiDiWxEventHandler() {
            // Stays empty unless a successful auth response comes in, so a cancel or failure still
            // reaches the callback as {"code":""}.
            String code = "";

            @Override
            public void onReq(BaseReq baseReq, Activity activity) {
            }

            @Override
            public void onResp(BaseResp baseResp, Activity activity) {
                //类型 1 为授权登录（SendAuth）的响应，成功时取出 code
                if (baseResp.getType() == 1 && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    code = ((SendAuth.Resp) baseResp).code;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    if (codeCallback != null) {
                        // The caller gets a JSON string such as {"code":"abc"}, not a parsed
                        // object.
                        codeCallback.onResp(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //finish activity
                activity.finish();
            }
        });
        //第二步：进入授权页面
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "didi.login";

        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
        api.registerApp("WECHAT_APP_ID");
        api.sendReq(req);
    }
}
