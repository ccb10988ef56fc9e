/*
 * Builds a JSON string from a fixed set of Settings.System and Settings.Global values, each read
 * through a helper that returns a caller-given default when the value is missing or unreadable.
 * This lets one absent setting leave the other fields intact instead of failing the whole object.
 */
package com.didi.security.utils;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Collects selected values from Settings.Global and Settings.System.
 */

public class SettingsInfoCollector {

    /**
     * The defaults passed here are what a missing setting reports, so a device without, say,
     * USER_ROTATION shows 0 rather than leaving out the key.
     */
    public static String buildSettingsJson(Context context) {
        JSONObject envObject = new JSONObject();
        try {
            envObject.put("screen_brightness",
                    getSystemInt(context, Settings.System.SCREEN_BRIGHTNESS, 0));
            envObject.put("screen_brightness_mode",
                    getSystemInt(context, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
            envObject.put("user_rotation",
                    getSystemInt(context, Settings.System.USER_ROTATION, 0));
            envObject.put("font_scale",
                    getSystemFloat(context, Settings.System.FONT_SCALE, 1.0f));
            envObject.put("dtmf_tone",
                    getSystemInt(context, Settings.System.DTMF_TONE_WHEN_DIALING, 1));
            envObject.put("dtmf_tone_type",
                    getSystemInt(context, Settings.System.DTMF_TONE_TYPE_WHEN_DIALING, 0));
            envObject.put("sound_effects_enabled",
                    getSystemInt(context, Settings.System.SOUND_EFFECTS_ENABLED, 1));
            // These keys are given as plain strings instead of Settings constants; the same
            // default fallback applies to them.
            envObject.put("vibrate_on",
                    getSystemInt(context, "vibrate_on", 1));
            envObject.put("vibrate_when_ringing",
                    getSystemInt(context, "vibrate_when_ringing", 0));
            envObject.put("end_button_behavior",
                    getSystemInt(context, "end_button_behavior", 0));
            envObject.put("time_12_24",
                    getSystemInt(context, Settings.System.TIME_12_24, 24));

            envObject.put("auto_time",
                    getGlobalInt(context, Settings.Global.AUTO_TIME, 1));
            // Both string settings fall back to "", so an unset HTTP proxy appears as an empty
            // string rather than JSON null.
            envObject.put("airplane_mode_radios",
                    getGlobalString(context, Settings.Global.AIRPLANE_MODE_RADIOS, ""));
            envObject.put("data_roaming",
                    getGlobalInt(context, Settings.Global.DATA_ROAMING, 0));
            envObject.put("http_proxy",
                    getGlobalString(context, Settings.Global.HTTP_PROXY, ""));

        } catch (Throwable t) {
            // On any failure, the exception message is returned instead of JSON, so callers cannot
            // assume the result parses; it may also be null.
            return t.getMessage();
        }

        return envObject.toString();
    }


    public static int getGlobalInt(Context context, String key, int defValue) {
        try {
            // getInt without a default throws SettingNotFoundException when the key is absent or
            // not an integer; that and any other exception map to defValue.
            return Settings.Global.getInt(context.getContentResolver(), key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getSystemInt(Context context, String key, int defValue) {
        try {
            return Settings.System.getInt(context.getContentResolver(), key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getGlobalString(Context context, String key, String defValue) {
        try {
            String value = Settings.Global.getString(context.getContentResolver(), key);
            // getString returns null for an unset key, which is replaced by defValue.
            return value != null ? value : defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float getSystemFloat(Context context, String key, float defValue) {
        try {
            // Same fallback as the int helpers, for values such as FONT_SCALE, e.g. an absent
            // setting gives 1.0.
            return Settings.System.getFloat(context.getContentResolver(), key);
        } catch (Exception e) {
            return defValue;
        }
    }
}
