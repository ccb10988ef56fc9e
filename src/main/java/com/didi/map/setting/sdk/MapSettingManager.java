package com.didi.map.setting.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The map settings of a user, kept in the app's preferences under the user's storage key.
 */
public class MapSettingManager {

    public static final String PREF_NAME = "map_setting_sdk";
    public static final String KEY_ALLOW_VOICE_ASSIST = "is_allow_voice_assist";

    public static MapSettingManager instance;

    public final SharedPreferences preferences;

    public MapSettingManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MapSettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapSettingManager(context);
        }
        return instance;
    }

    public ExtraStorage getExtraStorage(String key) {
        return new ExtraStorage(key);
    }

    /**
     * The settings stored under one key.
     */
    public class ExtraStorage {

        public final String key;

        public ExtraStorage(String key) {
            this.key = key;
        }

        /** The voice assistant is on unless the user switched it off. */
        public boolean getIsAllowVoiceAssist() {
            return preferences.getBoolean(key + "_" + KEY_ALLOW_VOICE_ASSIST, true);
        }
    }
}
