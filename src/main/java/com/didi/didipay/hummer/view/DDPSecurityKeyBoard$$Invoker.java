/*
 * Maps calls on the script-side DDPSecurityKeyBoard type onto DidiPayHummerSecurityKeyBoardView.
 * createInstance takes the first argument as the view id, and invoke dispatches five method names.
 * Only getCompleteResult returns a value; the other methods and unknown names give null.
 */
package com.didi.didipay.hummer.view;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class DDPSecurityKeyBoard$$Invoker extends BaseInvoker<DidiPayHummerSecurityKeyBoardView> {

    @Override
    public String getName() {
        return "DDPSecurityKeyBoard";
    }

    @Override
    public DidiPayHummerSecurityKeyBoardView createInstance(JSValue holder, Object[] args) {
        return new DidiPayHummerSecurityKeyBoardView(mHummerContext, holder, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    @Override
    public Object invoke(DidiPayHummerSecurityKeyBoardView instance, String method, Object[] args) {
        switch (method) {

            case "clear": {
                instance.clear();
                return null;
            }

            case "getCompleteResult": {
                // Returns the keyboard result already serialized to a JSON string.
                return instance.getCompleteResult();
            }

            case "refresh": {
                instance.refresh();
                return null;
            }

            case "setCallback": {
                // Arguments are positional: click, delete, render-finished and error callbacks.
                // Any missing or null slot becomes null, so a call with two callbacks leaves
                // render and error unset.
                instance.setCallback(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null, args.length > 1 && args[1] != null ? (JSCallback) args[1] : null, args.length > 2 && args[2] != null ? (JSCallback) args[2] : null, args.length > 3 && args[3] != null ? (JSCallback) args[3] : null);
                return null;
            }

            case "setClientSource": {
                // Non-string values are passed in their string form; a missing or null argument
                // passes null.
                instance.setClientSource(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                return null;
            }

            default: {
                break;
            }
        }
        return null;
    }

}
