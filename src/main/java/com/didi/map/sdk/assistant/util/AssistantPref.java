/*
 * Keeps two voice-assistant flags in one private SharedPreferences file, reached through a lazily
 * created singleton. The audio-denied flag is shared by all users, while the wakeup flag is keyed
 * per current user id.
 */
package com.didi.map.sdk.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.maprepo.settinguserinfo.UserInfos;

public class AssistantPref {

    public static final String PREF_NAME = "map_setting_selfdriving";

    public static final String KEY_VOICE_ASSIST_WAKEUP = "VOICEASSIST_IS_WAKEUP";

    public static final String KEY_AUDIO_DENIED = "audio_denied";

    public static volatile AssistantPref instance;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    /**
     * Double-checked locking relies on the volatile field; once an instance exists, later contexts
     * are ignored.
     */
    public static AssistantPref getInstance(Context context) {
        if (instance == null) {
            synchronized (AssistantPref.class) {
                if (instance == null) {
                    instance = new AssistantPref(context);
                }
            }
        }
        return instance;
    }

    public AssistantPref(Context context) {
        // Application context keeps the static singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean isAudioDenied() {
        if (preferences != null) {
            return preferences.getBoolean(KEY_AUDIO_DENIED, false);
        }

        return false;
    }

    public boolean isVoiceAssistWakeup() {
        String userId = UserInfos.getInstance().getUserInfo().getUserId();
        if (preferences != null) {
            // Key is the user id followed by the constant, e.g. id "42" gives
            // "42VOICEASSIST_IS_WAKEUP"; unset keys read false.
            return preferences.getBoolean(userId + KEY_VOICE_ASSIST_WAKEUP, false);
        }

        return false;
    }

    public void setAudioDenied(boolean isAudioDenied) {
        if (editor != null) {
            editor.putBoolean(KEY_AUDIO_DENIED, isAudioDenied);
            // apply() writes to disk in the background, but reads see the new value at once.
            editor.apply();
        }
    }

    public void setVoiceAssistWakeup(boolean isAssistWakeup) {
        String userId = UserInfos.getInstance().getUserInfo().getUserId();
        if (editor != null) {
            editor.putBoolean(userId + KEY_VOICE_ASSIST_WAKEUP, isAssistWakeup);
            editor.apply();
        }
    }
}
