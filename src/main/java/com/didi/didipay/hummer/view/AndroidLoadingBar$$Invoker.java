/*
 * Connects the script-side AndroidLoadingBar type to DidiPayLoadingHummerView. getName returns the
 * same name as the view's @Component, createInstance builds the view, and invoke maps showSuccess,
 * start and stop onto the view's methods by name.
 */
package com.didi.didipay.hummer.view;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class AndroidLoadingBar$$Invoker extends BaseInvoker<DidiPayLoadingHummerView> {

    @Override
    public String getName() {
        return "AndroidLoadingBar";
    }

    @Override
    public DidiPayLoadingHummerView createInstance(JSValue holder, Object[] args) {
        // The view id is the first argument as a string, or null when no argument or a null one is
        // passed.
        return new DidiPayLoadingHummerView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(DidiPayLoadingHummerView instance, String method, Object[] args) {
        switch (method) {

            case "showSuccess": {
                instance.showSuccess();
                return null;
            }

            case "stop": {
                instance.stop();
                return null;
            }

            case "start": {
                instance.start();
                return null;
            }

            // Unknown method names fall through to null, the same value the three void methods
            // return.
            default: {
                break;
            }
        }
        return null;
    }

}
