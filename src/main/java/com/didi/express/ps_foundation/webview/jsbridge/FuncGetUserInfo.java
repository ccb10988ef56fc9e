/*
 * Answers a web page's user query with the phone number, login token, security identifiers, ticket
 * and user id taken from LoginProxy, SecurityUtil and the OneLoginFacade store.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.OneLoginFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncGetUserInfo extends JavascriptBridge.Function {
    /**
     * data
     *      phone 用户手机号
     *      uid 用户ID
     *      uuid, suuid, susig
     *      ticket 登录ticket
     *      token 登录token（为空时使用临时token）
     */
    @Override
    public JSONObject handle(JSONObject params) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone",LoginProxy.getInstance().phone());
            String token=LoginProxy.getInstance().getToken4();
            // When no login token exists, the store's temporary token is sent instead, so the
            // token key is filled even before login.
            if (TextUtil.isEmpty(token)){
               token= OneLoginFacade.getStore().getTemporaryToken();
            }
            data.put("token",token);
            data.put("uuid",SecurityUtil.getUUID());
            data.put("suuid",SecurityUtil.getSUUID());
            data.put("susig",SecurityUtil.getSUSIGN());
            // The ticket reads getToken4 again without the temporary-token fallback, so when
            // logged out the ticket can be empty while the token holds the temporary value.
            data.put("ticket", LoginProxy.getInstance().getToken4());
            data.put("uid", LoginProxy.getInstance().getUid3());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
