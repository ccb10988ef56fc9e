/*
 * Wraps one private SharedPreferences file, "car_preferences", behind a lazily created shared
 * instance, with typed getters that supply fixed defaults and setters that apply each write at
 * once.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CarSharePreferences {
    public static final String ENCRYPT_KEY = "a3_data_encrypt";
    public static final String USER_TYPE_KEY = "_car_user_type";


    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static CarSharePreferences instance;

    /**
     * Uses the application context, so the instance kept in the static field does not hold on to
     * an activity; one editor is created here and reused by every put method.
     */
    public CarSharePreferences(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized CarSharePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CarSharePreferences(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {

        // A missing key reads as -1, so a stored -1 looks the same as an absent key.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

}
