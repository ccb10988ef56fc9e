/*
 * Stores a per-module download version in shared preferences under "download_" plus the module
 * code, for example "download_home". initContext must run first, because both accessors use the
 * static context it sets.
 */
package com.didi.thanos.weex.manager;

import android.content.Context;

import com.didi.thanos.weex.util.SharedPreferencesUtils;

public class ModuleDownloadSP {
    private static final String PREFIX = "download_";

    private static Context sContext;

    public static String getDownloadVersion(String moduleCode) {
        return SharedPreferencesUtils.with(sContext).getString(PREFIX + moduleCode);
    }

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void saveDownloadVersion(String moduleCode, String version) {
        SharedPreferencesUtils.with(sContext).putString(PREFIX + moduleCode, version);
    }
}
