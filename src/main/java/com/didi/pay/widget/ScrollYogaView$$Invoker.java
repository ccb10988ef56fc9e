/*
 * Reuses UPScrollView's dispatch, scrollTo included, and changes only the exported name and the
 * type of widget it builds.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSValue;

public class ScrollYogaView$$Invoker extends UPScrollView$$Invoker {

    @Override
    public String getName() {
        return "ScrollYogaView";
    }

    @Override
    public ScrollYogaView createInstance(JSValue holder, Object[] args) {
        return new ScrollYogaView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }
}
