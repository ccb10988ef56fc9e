/*
 * Turns a HookConfig into a list of reflective Method objects. Each item is kept or dropped by
 * HookMethodFilter against the version code given at construction, then resolved by
 * HookMethodResolver, and all matches are concatenated in item order.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;

import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hook 方法注册器。
 */
public final class HookMethodCollector {
    public static final String TAG = "HookMethodRegistry";

    public final HookMethodResolver resolver;
    public final long versionCode;

    public HookMethodCollector(Context context, long versionCode) {
        this.resolver = new HookMethodResolver(context);
        this.versionCode = versionCode;
    }

    /**
     * A null or disabled config gives the shared empty list. Items that resolve to nothing are
     * skipped, and methods matched by more than one item appear more than once.
     */
    public List<Method> collectMethods(HookConfig config) {
        if (config == null || !config.isEnable()) {
            return Collections.emptyList();
        }
        List<Method> result = new ArrayList<>();
        for (HookMethodConfig item : config.getItems()) {
            if (!HookMethodFilter.shouldApply(item, versionCode)) {
                continue;
            }
            List<Method> methods = resolver.resolveMethods(item);
            if (methods == null || methods.isEmpty()) {
                     new StringBuilder()
                        .append("no method matched: id=")
                        .append(item.getId())
                        .append(", class=")
                        .append(item.getClassName())
                        .append(", method=")
                        .append(item.getMethodName());
                continue;
            }
            result.addAll(methods);
        }
        return result;
    }

}
