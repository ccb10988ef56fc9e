/*
 * Wraps a DidipayLoadingBar as the Hummer component AndroidLoadingBar. start, stop and showSuccess
 * forward to the bar's startLoading, stopLoading and showSuccess, and each does nothing while
 * getView() is null.
 */
package com.didi.didipay.hummer.view;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.valrelin.ui.loadingstate.DidipayLoadingBar;

@Component("AndroidLoadingBar")
public class DidiPayLoadingHummerView extends HMBase<DidipayLoadingBar> {

    public DidiPayLoadingHummerView(HummerContext hummerContext, JSValue jsValue, String viewId) {
        super(hummerContext, jsValue, viewId);
    }

    @JsMethod("showSuccess")
    public void showSuccess() {
        if (getView() != null) {
            getView().showSuccess();
        }
    }

    @JsMethod("start")
    public void start() {
        if (getView() != null) {
            getView().startLoading();
        }
    }

    @JsMethod("stop")
    public void stop() {
        if (getView() != null) {
            getView().stopLoading();
        }
    }

    @Override
    public DidipayLoadingBar createViewInstance(Context context) {
        // Each bar is created with the same fixed hex string.
        return new DidipayLoadingBar(context, "#FC9153");
    }
}
