/*
 * Reads two secure settings, the default assistant and the voice interaction service, and returns
 * them as a JSON string with keys asst and vis.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * 应用辅助信息
 */
public class AssistantInfo {

    public static String getAssistantJson(final Context context) {
        JSONObject json = new JSONObject();
        try {
            // An unset setting reads as null, and org.json's put drops a key given a null value,
            // so unset settings leave their key out.
            String asst = Settings.Secure.getString(context.getContentResolver(), "assistant");
            String vis = Settings.Secure.getString(context.getContentResolver(), "voice_interaction_service");
            json.put("asst", asst);
            json.put("vis", vis);
            return json.toString();
        } catch (Throwable ex) {
            try {
                json.put("err", ex.getClass().getName());
            } catch (Throwable ignore) {
            }
        }
        // Reached only when reading or storing a setting throws, in which case the result is the
        // empty JSON object.
        return "{}";
    }
}
