/*
 * Turns script calls into Button calls. createInstance builds the widget, taking the first
 * argument, if any, as its view id. invoke sends each known method name to the matching widget
 * method and returns null for every name, unknown ones included.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Button$$Invoker extends BaseInvoker<Button> {

    @Override
    public String getName() {
        return "Button";
    }

    @Override
    public Button createInstance(JSValue holder, Object[] args) {
        return new Button(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(Button instance, String method, Object[] args) {
        switch (method) {
            case "text":
                // A missing or null argument sets empty text, so the label never shows the word
                // "null".
                instance.setText(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : "");
                return null;
            case "addEventListener":
                // A second argument that is not a callback arrives as null, and addEventListener
                // then ignores it.
                instance.addEventListener(args.length > 0 ? String.valueOf(args[0]) : null, args.length > 1 && args[1] instanceof JSCallback ? (JSCallback) args[1] : null);
                return null;
            default:
                return null;
        }
    }
}
