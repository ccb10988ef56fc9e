package com.didichuxing.diface.appeal;

import android.content.Context;

import java.util.HashMap;

/**
 * Opens the appeal for a failed face check: the security SDK's appeal flow, with its start
 * logged to the face check's event log.
 */
public class AppealLauncher {

    public static final String EVENT_APPEAL_START = "57";

    public static void appealStart(Context context, AppealParam param, String baseUrl, ILogInterface logger) {
        if (logger != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("appealPlan", param.getAppealPlan());
            data.put("baseUrl", baseUrl);
            logger.log(EVENT_APPEAL_START, data, null);
        }
        com.didi.security.diface.appeal.AppealLauncher.appealStart(context, param);
    }
}
