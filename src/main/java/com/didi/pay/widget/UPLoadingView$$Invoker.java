/*
 * Turns script calls into UPLoadingView calls: createInstance takes an optional view id, and
 * invoke sends "start" and "stop" to the widget, returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class UPLoadingView$$Invoker extends BaseInvoker<UPLoadingView> {

    @Override
    public String getName() {
        return "UPLoadingView";
    }

    @Override
    public UPLoadingView createInstance(JSValue holder, Object[] args) {
        return new UPLoadingView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(UPLoadingView instance, String method, Object[] args) {
        switch (method) {
            case "start":
                instance.start();
                return null;
            case "stop":
                instance.stop();
                return null;
            // Unknown names are ignored, so a misspelled call from a script fails silently.
            default:
                return null;
        }
    }
}
