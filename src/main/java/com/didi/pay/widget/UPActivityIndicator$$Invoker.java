/*
 * Turns script calls into UPActivityIndicator calls: createInstance takes an optional view id, and
 * invoke sends "start" and "stop" to the widget, returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class UPActivityIndicator$$Invoker extends BaseInvoker<UPActivityIndicator> {

    @Override
    public String getName() {
        return "UPActivityIndicator";
    }

    @Override
    public UPActivityIndicator createInstance(JSValue holder, Object[] args) {
        return new UPActivityIndicator(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(UPActivityIndicator instance, String method, Object[] args) {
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
