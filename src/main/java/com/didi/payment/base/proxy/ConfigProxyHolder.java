/*
 * Static slots through which the host app supplies a configuration proxy and a page router proxy
 * to the payment code.
 */
package com.didi.payment.base.proxy;

import android.content.Context;

public class ConfigProxyHolder {
    /**
     * The fields are public and can be set directly or through the setters; the getters return
     * null until a value is set and after clear.
     */
    public static IConfigProxy configProxy;

    public static IGlobalPageRouterProxy globalPageRouterProxy;

    public interface IGlobalPageRouterProxy {
        void route(Context context, boolean gotoWebActivity);
    }

    public interface IConfigProxy {
        boolean isEnabled();

        /** Takes the user back to the host's home page. */
        void backToHome(android.app.Activity activity, boolean clearTop);
    }

    public static IGlobalPageRouterProxy getGlobalPageRouterProxy() {
        return globalPageRouterProxy;
    }

    public static IConfigProxy getConfigProxy() {
        return configProxy;
    }

    /**
     * Resets both slots, so callers must null-check the getters afterwards.
     */
    public static void clear() {
        configProxy = null;
        globalPageRouterProxy = null;
    }

    public static void setGlobalPageRouterProxy(IGlobalPageRouterProxy globalPageRouterProxy) {
        ConfigProxyHolder.globalPageRouterProxy = globalPageRouterProxy;
    }

    public static void setConfigProxy(IConfigProxy configProxy) {
        ConfigProxyHolder.configProxy = configProxy;
    }
}
