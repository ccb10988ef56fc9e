/*
 * Static entry points that pass each call straight to Request, ServiceLoader, SystemUtil or
 * RouterStore and return the result; the class keeps no state of its own.
 */
package com.didi.drouter.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.service.ServiceLoader;
import com.didi.drouter.store.IRegister;
import com.didi.drouter.store.RouterKey;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.store.ServiceKey;
import com.didi.drouter.utils.SystemUtil;

/**
 * Route Api!
 */
public class DRouter {

    @NonNull
    public static Request buildRequest(String uri) {
        return Request.build(uri);
    }

    /**
     * Uses the ServiceLoader from the service package, not the loader class of the same name in
     * loader.host.
     */
    @NonNull
    public static <T> ServiceLoader<T> loadService(Class<T> service) {
        return ServiceLoader.build(service);
    }

    public static Application getApplication() {
        return SystemUtil.getApplication();
    }

    /**
     * The order is fixed: SystemUtil receives the application before the module named "host" is
     * loaded with the flag true.
     */
    public static void init(Application host) {
        SystemUtil.setApplication(host);
        RouterStore.loadModule("host", true);
    }

    /**
     * Registration goes through RouterStore, and the IRegister it hands back is returned
     * unchanged.
     */
    @NonNull
    public static IRegister register(RouterKey rouKey, IRouterHandler router) {
        return RouterStore.registerRouter(rouKey, router);
    }

    @NonNull
    public static <T> IRegister registerService(ServiceKey<T> serKey, T service) {
        return RouterStore.registerService(serKey, service);
    }
}
