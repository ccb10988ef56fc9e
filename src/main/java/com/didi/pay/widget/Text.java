/*
 * Wraps a TextView for the script engine: the base class holds the view from createViewInstance,
 * and setText replaces the whole label.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.widget.TextView;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * A line of text. Exported to the cashier scripts as "Text".
 */
@Component("Text")
public class Text extends HMBase<TextView> {

    public Text(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected TextView createViewInstance(Context context) {
        return new TextView(context);
    }

    @JsMethod("text")
    public void setText(String text) {
        // Each call replaces the text shown; an empty string leaves the view blank.
        getView().setText(text);
    }
}
