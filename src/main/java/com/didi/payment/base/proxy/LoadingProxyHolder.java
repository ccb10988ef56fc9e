/*
 * Holds one static, host-supplied proxy for showing and dismissing a loading indicator;
 * getLoadingProxy returns null until it is set or after clear.
 */
package com.didi.payment.base.proxy;

public class LoadingProxyHolder {
    public interface ILoadingProxy {
        void showLoading();
        void dismissLoading();
    }

    public static ILoadingProxy loadingProxy;

    public static ILoadingProxy getLoadingProxy() {
        return loadingProxy;
    }

    public static void clear() {
        loadingProxy = null;
    }

    public static void setLoadingProxy(ILoadingProxy loadingProxy) {
        LoadingProxyHolder.loadingProxy = loadingProxy;
    }
}
