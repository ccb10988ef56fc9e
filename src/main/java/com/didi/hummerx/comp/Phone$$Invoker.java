/*
 * Binds the script object "Phone" to HMXPhone and forwards only its "call" method, passing a text
 * value and a callback.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Phone$$Invoker extends BaseInvoker<HMXPhone> {

    @Override
    public String getName() {
        return "Phone";
    }

    @Override
    public HMXPhone createInstance(JSValue jsValue, Object[] args) {
        // Built from the context's getContext() value. Script constructor arguments are ignored.
        return new HMXPhone(mHummerContext.getContext());
    }

    @Override
    public Object invoke(HMXPhone instance, String methodName, Object[] args) {
        switch(methodName) {
            case "call":
                // Any non-null arg0 is turned into text with String.valueOf, so the number 12345
                // becomes "12345"; a null or missing arg0 passes null.
                instance.call(
                        args.length > 0 ? args[0]!=null?((String.valueOf(args[0]))):null : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null);
                break;
        }
        return null;
    }
}
