/*
 * Turns script calls into UPAnimateImageView calls: createInstance takes an optional view id, and
 * invoke handles "src" from Image plus "start" and "stop", returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class UPAnimateImageView$$Invoker extends BaseInvoker<UPAnimateImageView> {

    @Override
    public String getName() {
        return "UPAnimateImageView";
    }

    @Override
    public UPAnimateImageView createInstance(JSValue holder, Object[] args) {
        return new UPAnimateImageView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(UPAnimateImageView instance, String method, Object[] args) {
        switch (method) {
            case "src":
                // A missing or null argument is passed on as null rather than as the text "null".
                instance.setSrc(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                return null;
            case "start":
                instance.start();
                return null;
            case "stop":
                instance.stop();
                return null;
            default:
                return null;
        }
    }
}
