/*
 * Wraps an Android ScrollView as a script component; UPScrollView$$Invoker routes the scripts'
 * scrollTo calls here.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.widget.ScrollView;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * A container that scrolls vertically. Exported to the cashier scripts as "UPScrollView".
 */
@Component("UPScrollView")
public class UPScrollView extends HMBase<ScrollView> {

    public UPScrollView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected ScrollView createViewInstance(Context context) {
        // The view starts with no child; ScrollYogaView overrides this to add its layout.
        return new ScrollView(context);
    }

    @JsMethod("scrollTo")
    public void scrollTo(int y) {
        // Animates to vertical offset y in pixels, keeping x at 0; ScrollView keeps y within the
        // range it can scroll.
        getView().smoothScrollTo(0, y);
    }
}
