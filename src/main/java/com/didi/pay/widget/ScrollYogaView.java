package com.didi.pay.widget;

import android.content.Context;
import android.widget.ScrollView;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;

/**
 * A scrolling container whose content is laid out like a page. Exported to the cashier scripts as "ScrollYogaView".
 */
@Component("ScrollYogaView")
public class ScrollYogaView extends UPScrollView {

    public ScrollYogaView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected ScrollView createViewInstance(Context context) {
        ScrollView view = new ScrollView(context);
        view.addView(new HummerLayout(context));
        return view;
    }
}
