/*
 * Sends script calls, by name, to MFETracker's static tracking methods. Three helpers read an
 * argument by index as text, as a JSON-parsed map, or as a long, and each gives null or 0 when the
 * argument is missing.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * MFETracker 类的 Invoker：JS 侧的调用按方法名分发到 MFETracker 的静态方法。
 */
public class MFETracker$$Invoker extends BaseInvoker<MFETracker> {
    @Override
    public MFETracker createInstance(JSValue thiz, Object[] extraData) {
        return new MFETracker();
    }

    private static String string(Object[] args, int i) {
        return args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
    }

    private static Map<String, Object> map(Object[] args, int i) {
        return args.length > i && args[i] != null ? (Map<String, Object>) HMGsonUtil.fromJson((String) args[i], new TypeToken<Map<String, Object>>() {
        }.getType()) : null;
    }

    /**
     * Only Number arguments count: a string such as "12" gives 0, and fractions are cut, so 3.9
     * gives 3.
     */
    private static long number(Object[] args, int i) {
        return args.length > i && args[i] instanceof Number ? ((Number) args[i]).longValue() : 0;
    }

    @Override
    public Object invoke(MFETracker target, String methodName, Object[] args) {
        switch (methodName) {
            case "trackEvent":
                MFETracker.trackEvent(string(args, 0), string(args, 1), map(args, 2));
                return null;
            case "trackError":
                // The third argument is parsed from JSON into an Exception, and is null when
                // absent.
                Exception error = args.length > 2 && args[2] != null ? (Exception) HMGsonUtil.fromJson((String) args[2], Exception.class) : null;
                MFETracker.trackError(string(args, 0), string(args, 1), error, map(args, 3));
                return null;
            case "trackRequest":
                // Arguments 5 and 6 are passed as longs, and argument 7 is narrowed to an int, so
                // a value beyond the int range wraps around.
                MFETracker.trackRequest(string(args, 0), string(args, 1), string(args, 2), map(args, 3), map(args, 4),
                        number(args, 5), number(args, 6), (int) number(args, 7));
                return null;
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return "MFETracker";
    }
}
