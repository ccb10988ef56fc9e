/*
 * Maps calls on the script-side DDPHummerSwitch type onto DidiPaySwitchHummerView, under the name
 * its @Component declares. createInstance takes the first argument as the view id, and invoke
 * dispatches by method name.
 */
package com.didi.didipay.hummer.view;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class DDPHummerSwitch$$Invoker extends BaseInvoker<DidiPaySwitchHummerView> {

    @Override
    public String getName() {
        return "DDPHummerSwitch";
    }

    @Override
    public DidiPaySwitchHummerView createInstance(JSValue holder, Object[] args) {
        return new DidiPaySwitchHummerView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(DidiPaySwitchHummerView instance, String method, Object[] args) {
        switch (method) {

            case "checkListener": {
                // A missing or null argument passes null, and the view then ignores the call.
                instance.checkListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }

            case "getChecked": {
                // Returns the boxed checked state; void methods and unknown names give null.
                return instance.getChecked();
            }

            case "setChecked": {
                // A missing or null argument means false; a non-null one must be a Boolean to
                // unbox.
                instance.setChecked(args.length > 0 && args[0] != null ? (boolean) args[0] : false);
                return null;
            }

            default: {
                break;
            }
        }
        return null;
    }

}
