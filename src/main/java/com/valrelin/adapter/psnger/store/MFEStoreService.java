/*
 * Stores each module's data map as one JSON string under the module name. The string goes in a
 * private preferences file, opened from HummerSDK's app context on every call.
 */
package com.valrelin.adapter.psnger.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hummer.HummerSDK;
import com.google.gson.Gson;
import com.valrelin.service.IMFEStoreService;

import java.util.HashMap;

/**
 * The passenger app's store for Hummer page data: each module's map as JSON in shared preferences.
 */
public class MFEStoreService implements IMFEStoreService {

    private static final String FILE_NAME = "mfe_hummer_store";

    private SharedPreferences prefs() {
        return HummerSDK.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setData(String moduleName, HashMap<String, Object> dataMap) {
        // Replaces the module's whole entry; nothing is merged with what was stored before.
        prefs().edit().putString(moduleName, new Gson().toJson(dataMap)).apply();
    }

    @Override
    public String getData(String moduleName) {
        // A missing module reads as an empty string, not null, so use exist to tell the two apart.
        return prefs().getString(moduleName, "");
    }

    @Override
    public boolean exist(String moduleName) {
        return prefs().contains(moduleName);
    }

    @Override
    public void remove(String moduleName) {
        prefs().edit().remove(moduleName).apply();
    }
}
