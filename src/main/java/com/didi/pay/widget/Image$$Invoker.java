/*
 * Turns script calls into Image calls: createInstance takes an optional view id, and invoke
 * handles only "src", returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Image$$Invoker extends BaseInvoker<Image> {

    @Override
    public String getName() {
        return "Image";
    }

    @Override
    public Image createInstance(JSValue holder, Object[] args) {
        return new Image(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(Image instance, String method, Object[] args) {
        switch (method) {
            case "src":
                // A missing or null argument is passed on as null rather than as the text "null".
                instance.setSrc(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                return null;
            default:
                return null;
        }
    }
}
