/*
 * Lets scripts create View containers. The container has no methods of its own, so invoke returns
 * null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class View$$Invoker extends BaseInvoker<View> {

    @Override
    public String getName() {
        return "View";
    }

    @Override
    public View createInstance(JSValue holder, Object[] args) {
        return new View(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(View instance, String method, Object[] args) {
        switch (method) {
            // No case matches, so every call is ignored and returns null.
            default:
                return null;
        }
    }
}
