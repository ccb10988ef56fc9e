/*
 * Wraps a HummerLayout, so the engine lays out the children a script adds to this container.
 */
package com.didi.pay.widget;

import android.content.Context;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerLayout;

/**
 * A plain container. Exported to the cashier scripts as "View".
 */
@Component("View")
public class View extends HMBase<HummerLayout> {

    public View(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected HummerLayout createViewInstance(Context context) {
        // A HummerLayout rather than a plain view group, so the engine's style rules apply to its
        // children.
        return new HummerLayout(context);
    }
}
