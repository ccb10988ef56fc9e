package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class ScrollYogaView$$Invoker extends BaseInvoker<ScrollYogaView> {

    @Override
    public String getName() {
        return "ScrollYogaView";
    }

    @Override
    public ScrollYogaView createInstance(JSValue holder, Object[] args) {
        return new ScrollYogaView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(ScrollYogaView instance, String method, Object[] args) {
        switch (method) {
            case "scrollTo":
                instance.scrollTo(args.length > 0 && args[0] instanceof Number ? ((Number) args[0]).intValue() : 0);
                return null;
            default:
                return null;
        }
    }
}
