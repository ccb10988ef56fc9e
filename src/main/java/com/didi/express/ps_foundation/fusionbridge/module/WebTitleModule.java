/*
 * Keeps a callback that the page registers through the setBackPressListener bridge call, and
 * exposes it to other code through getCallbackFunction, which returns null while none is
 * registered.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

/**
 * desc:页面方法（设置webview的返回拦截与否）
 */

public class WebTitleModule extends BaseHybridModule {

    private static final String TAG = "WebTitleModule";

    private CallbackFunction callbackFunction;

    public CallbackFunction getCallbackFunction() {
        return callbackFunction;
    }

    /**
     * Passing true stores the given callback, replacing any earlier one; passing false clears it,
     * so getCallbackFunction then returns null.
     */
    @JsInterface(value = "setBackPressListener")
    public void interceptBackKey(boolean enable, CallbackFunction callbackFunction) {
        if(enable){
            this.callbackFunction  = callbackFunction;
        } else {
            this.callbackFunction = null;
        }
    }

    public WebTitleModule(HybridableContainer container) {
        super(container);
    }

    public WebTitleModule(IWebView webView) {
        super(webView);
    }
}
