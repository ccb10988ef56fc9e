/*
 * Turns script calls into UPSuccessView calls: createInstance takes an optional view id, and
 * invoke handles only "showSuccess", returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class UPSuccessView$$Invoker extends BaseInvoker<UPSuccessView> {

    @Override
    public String getName() {
        return "UPSuccessView";
    }

    @Override
    public UPSuccessView createInstance(JSValue holder, Object[] args) {
        return new UPSuccessView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(UPSuccessView instance, String method, Object[] args) {
        switch (method) {
            case "showSuccess":
                instance.showSuccess();
                return null;
            default:
                // Unknown names, start and stop included, are ignored here.
                return null;
        }
    }
}
