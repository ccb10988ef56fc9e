/*
 * Routes trace-event parameters into GodManager's common parameters. The Context overload ignores
 * its context and simply delegates.
 */
package com.didi.safety.god.http;

import android.content.Context;

import com.didi.safety.god.manager.GodManager;

import java.util.Map;

public class SafetyTraceEventHandler {
    public static void reportWithContext(Map<String, Object> params, Context context) {
        report(params);
    }

    public static void report(Map<String, Object> params) {
        GodManager.getInstance().putCommonParams(params);
    }
}
