/*
 * Turns script calls into Text calls: createInstance takes an optional view id, and invoke handles
 * only "text", returning null for every name.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Text$$Invoker extends BaseInvoker<Text> {

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    public Text createInstance(JSValue holder, Object[] args) {
        return new Text(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(Text instance, String method, Object[] args) {
        switch (method) {
            case "text":
                // A missing or null argument sets empty text rather than the word "null".
                instance.setText(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : "");
                return null;
            default:
                return null;
        }
    }
}
