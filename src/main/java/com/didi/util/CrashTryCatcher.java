/*
 * Handles a caught exception by writing its stack trace to the local log under CRASH_KEY and
 * uploading it as a tracking event. When the ApolloHawaii crash switch is on, it then rethrows the
 * exception wrapped in a RuntimeException.
 */
package com.didi.util;

import android.util.Log;

import com.didi.hawaii.apiinject.annotations.ClassReport;
import com.didi.hawaii.apiinject.annotations.HWOmega;
import com.didi.hawaii.log.HWLog;
import com.didi.map.MapOmegaUtil;
import com.didi.map.common.ApolloHawaii;

import java.util.HashMap;
import java.util.Map;

@ClassReport
public class CrashTryCatcher {

    @HWOmega
    public static final String CRASH_KEY = "hawaii_crash";

    public static void reportCrash(Exception e) {
        // A null argument is replaced with a fresh Exception, so a stack trace of the calling site
        // is still recorded.
        String stack = Log.getStackTraceString(e == null ? new Exception() : e);
        HWLog.writeLog(CRASH_KEY, stack);
        uploadCrashStack(stack);
        if (ApolloHawaii.isHawaiiLogCrashOpen()) {
            throw new RuntimeException(e);
        }
    }

    public static void uploadCrashStack(String stack) {
        Map<String, Object> map = new HashMap<>();
        map.put("crash_stack", stack);
        MapOmegaUtil.trackEvent(CRASH_KEY, map);
    }
}
