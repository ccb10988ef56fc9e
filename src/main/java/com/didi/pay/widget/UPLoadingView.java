/*
 * Wraps the DidipayLoadingBar for the script engine. start and stop go straight to the bar's
 * startLoading and stopLoading, so the bar keeps its own loading state.
 */
package com.didi.pay.widget;

import android.content.Context;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.valrelin.ui.loadingstate.DidipayLoadingBar;

/**
 * The cashier's loading bar. Exported to the cashier scripts as "UPLoadingView".
 */
@Component("UPLoadingView")
public class UPLoadingView extends HMBase<DidipayLoadingBar> {

    public UPLoadingView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected DidipayLoadingBar createViewInstance(Context context) {
        // Built with the same string argument that UPSuccessView passes, so the two widgets match.
        return new DidipayLoadingBar(context, "#FC9153");
    }

    @JsMethod("start")
    public void start() {
        getView().startLoading();
    }

    @JsMethod("stop")
    public void stop() {
        // Stops the bar's loading, and the bar handles what it shows afterwards.
        getView().stopLoading();
    }
}
