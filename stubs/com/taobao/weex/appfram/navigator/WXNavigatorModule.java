// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Navigation calls from pages. The engine itself has no navigation bar, so without a host
 * override every call answers "WX_FAILED".
 */
public class WXNavigatorModule extends WXModule {
    private static final String FAILED = "WX_FAILED";

    private static void fail(JSCallback callback) {
        if (callback != null) {
            callback.invoke(FAILED);
        }
    }

    @JSMethod
    public void push(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void setNavBarHidden(String param, String callback) {
    }

    @JSMethod
    public void setNavBarTitle(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void setNavBarLeftItem(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void clearNavBarLeftItem(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void setNavBarRightItem(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void clearNavBarRightItem(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void setNavBarMoreItem(String param, JSCallback callback) {
        fail(callback);
    }

    @JSMethod
    public void clearNavBarMoreItem(String param, JSCallback callback) {
        fail(callback);
    }
}
