/*
 * Wraps an Android ProgressBar. start and stop only switch the bar's visibility and never change
 * its progress, so calling either twice in a row does nothing more.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.widget.ProgressBar;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * A spinning wait sign, shown while started. Exported to the cashier scripts as "UPActivityIndicator".
 */
@Component("UPActivityIndicator")
public class UPActivityIndicator extends HMBase<ProgressBar> {

    public UPActivityIndicator(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected ProgressBar createViewInstance(Context context) {
        return new ProgressBar(context);
    }

    @JsMethod("start")
    public void start() {
        // The bar is never hidden when built, so it shows until the first stop.
        getView().setVisibility(android.view.View.VISIBLE);
    }

    @JsMethod("stop")
    public void stop() {
        // GONE, not INVISIBLE, so a stopped indicator takes no room in the layout.
        getView().setVisibility(android.view.View.GONE);
    }
}
