package com.didi.map.sdk.assistant.action;

import android.text.TextUtils;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.google.gson.Gson;

/**
 * Reads an action's properties (the JSON string of action_Property) into a bean.
 */
public class ActionParser {

    public static final String TAG = "ActionParser";

    /**
     * Null for empty or malformed JSON.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "parse failed " + e);
            return null;
        }
    }
}
