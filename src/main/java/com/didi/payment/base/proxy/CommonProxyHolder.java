package com.didi.payment.base.proxy;

import android.content.Context;

import java.util.HashMap;

/**
 * Static slot for the host's common proxy: base request params and login state. getCommonProxy
 * returns null until setCommonProxy runs, and again after clear().
 */
public class CommonProxyHolder {

    public interface ICommonProxy {
        HashMap<String, Object> getBaseParams(Context context);

        void doLogin(Context context);

        boolean isLogin(Context context);
    }

    public static ICommonProxy commonProxy;

    public static ICommonProxy getCommonProxy() {
        return commonProxy;
    }

    public static void clear() {
        commonProxy = null;
    }

    public static void setCommonProxy(ICommonProxy commonProxy) {
        CommonProxyHolder.commonProxy = commonProxy;
    }
}
