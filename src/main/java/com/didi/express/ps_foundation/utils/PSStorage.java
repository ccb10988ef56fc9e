/*
 * Stores strings in private SharedPreferences files named by namespace, with pulsar_namespace as
 * the default; the environment is stored there as a number written as text.
 */
package com.didi.express.ps_foundation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.express.ps_foundation.core.PulsarContext;

public class PSStorage {

    public static String defaultNamespace = "pulsar_namespace";
    public static String errorKey = "error";

    public static void putDefaultValue(String key, String value){
        putValue(defaultNamespace, key, value);
    }

    public static String getDefaultValue(String key){
        return getValue(defaultNamespace, key);
    }

    public static void putValue(String namespace, String key, String value){
        // apply() updates the in-memory value at once and writes it to disk in the background.
        PulsarContext.getContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(String namespace, String key){
        // A missing key reads back as an empty string, never null.
        return PulsarContext.getContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setEnv(int env){
        putDefaultValue("pulsar_env", String.valueOf(env));
    }

    public static int getEnv(){
        String env = getDefaultValue("pulsar_env");
        if (TextUtils.isEmpty(env)) {
            // An unset environment counts as 0; a stored value that is not a number makes parseInt
            // throw NumberFormatException.
            return 0;
        } else {
            return Integer.parseInt(env);
        }
    }
}
