// Stands in for the carrier one-tap login SDK. No carrier network is reachable here, so init,
// number pre-fetch and token requests all answer code 1023 ("not available").
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    public static final int CODE_NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE = "{\"innerDesc\":\"one-tap login not available\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private boolean debug;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) listener.getInitStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public void loginAuth(LoginAuthListener listener) {
        if (listener != null) listener.getLoginTokenStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
    }
}
