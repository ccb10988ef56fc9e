/*
 * Uses the same DidipayLoadingBar as UPLoadingView but hands the script only showSuccess.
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
 * The cashier's paid sign. Exported to the cashier scripts as "UPSuccessView".
 */
@Component("UPSuccessView")
public class UPSuccessView extends HMBase<DidipayLoadingBar> {

    public UPSuccessView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected DidipayLoadingBar createViewInstance(Context context) {
        // Built with the same string argument as UPLoadingView, so the two widgets match.
        return new DidipayLoadingBar(context, "#FC9153");
    }

    @JsMethod("showSuccess")
    public void showSuccess() {
        // The bar itself draws the success state; the script cannot start or stop it through this
        // widget.
        getView().showSuccess();
    }
}
