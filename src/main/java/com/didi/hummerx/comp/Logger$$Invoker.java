/*
 * Maps the script log call to the static HMXLogger.log, converting its arguments and returning
 * null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * BaseInvoker 接口烘焙类
 */
public class Logger$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsThis, Object[] args) {
        return createLogger(jsThis, args);
    }

    @Override
    protected Object invoke(Object instance, String methodName, Object[] args) {
        return dispatchMethod((HMXLogger) instance, methodName, args);
    }

    @Override
    public String getName() {
        return "Logger";
    }

    protected HMXLogger createLogger(JSValue jsThis, Object[] args) {
        return new HMXLogger();
    }

    protected Object dispatchMethod(HMXLogger component, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "log":
                // A non-null tag or message is turned into a string with String.valueOf, so the
                // number 42 becomes "42". A missing one stays null and makes log return early.
                String tag = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                String msg = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
                // A missing level becomes 0, which HMXLogger treats as verbose; a fractional level
                // is cut down by intValue.
                int level = args.length > 2 && args[2] != null ? ((Number) args[2]).intValue() : 0;
                HMXLogger.log(tag, msg, level);
                break;
        }
        return result;
    }
}
