/*
 * Wraps an Android button for the script engine. The base class holds the view built by
 * createViewInstance, setText changes its label, and addEventListener connects its taps to a
 * script callback.
 */
package com.didi.pay.widget;

import android.content.Context;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * A button with its text; the script hears its taps through addEventListener. Exported to the cashier scripts as "Button".
 */
@Component("Button")
public class Button extends HMBase<android.widget.Button> {

    public Button(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected android.widget.Button createViewInstance(Context context) {
        return new android.widget.Button(context);
    }

    @JsMethod("text")
    public void setText(String text) {
        getView().setText(text);
    }

    @JsMethod("addEventListener")
    public void addEventListener(String event, final JSCallback callback) {
        // Only the "tap" event with a callback is handled, and any other pair is dropped. A view
        // keeps one click listener, so a second tap registration replaces the first.
        if ("tap".equals(event) && callback != null) {
            getView().setOnClickListener(v -> callback.call());
        }
    }
}
