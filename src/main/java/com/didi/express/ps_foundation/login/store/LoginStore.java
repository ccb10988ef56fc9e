/*
 * Deprecated shim: getToken forwards to the LoginProxy singleton's getToken4, and init does
 * nothing.
 */
package com.didi.express.ps_foundation.login.store;

import android.content.Context;

import com.didi.express.ps_foundation.login.LoginProxy;

public class LoginStore {

    /**
     * 获取token
     */
    @Deprecated
    public static String getToken() {
        return LoginProxy.getInstance().getToken4();
    }

    @Deprecated
    public static void init(Context ctx) {

    }

}
