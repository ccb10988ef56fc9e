/*
 * Static entry into the login module. init copies the host's LoginInitParam into
 * LoginPreferredConfig and ListenerManager, then sets up CountryManager and LoginStore. The
 * getters hand out one shared implementation per API area, created when the class loads.
 * LoginStore receives its context only in init.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;

/** Entry point of the login module. */
public class OneLoginFacade {
    private static final ILoginStoreApi store = new LoginStoreApi();
    private static final ILoginFunctionApi function = new LoginFunctionApi();
    private static final ILoginActionApi action = new LoginActionApi();
    private static final ILoginConfigApi configApi = new LoginConfigApi();

    /**
     * param must be non-null because its fields are read directly. CountryManager gets the
     * application context, while LoginStore.init gets the context as it was passed.
     */
    public static void init(Context context, LoginInitParam param) {
        LoginPreferredConfig.setAppId(param.appId);
        ListenerManager.setNetModeListener(param.netModeListener);
        ListenerManager.setWebViewListener(param.webViewListener);
        ListenerManager.setFaceListener(param.faceListener);
        ListenerManager.setLogListener(param.logListener);
        CountryManager.getIns().setContext(context.getApplicationContext());
        LoginStore.getInstance().init(context);
    }

    public static ILoginStoreApi getStore() { return store; }
    public static ILoginFunctionApi getFunction() { return function; }
    public static ILoginActionApi getAction() { return action; }
    public static ILoginConfigApi getConfigApi() { return configApi; }
}
