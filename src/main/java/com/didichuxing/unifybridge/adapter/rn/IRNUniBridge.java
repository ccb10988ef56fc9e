package com.didichuxing.unifybridge.adapter.rn;

import android.content.Context;

/**
 * The unified bridge as a script-UI page reaches it: a function by name with JSON text parameters;
 * the answer (a JSONObject, JSONArray or null) comes through the callback.
 */
public interface IRNUniBridge {

    interface ResultCallback {
        void onResult(Object result);
    }

    void setContext(Context context);

    void callNative(String func, String param, ResultCallback callback);

    void callFusion(String func, String param, ResultCallback callback);

    /** The names of all functions the page may call, as a JSONArray. */
    void loadAllMethods(ResultCallback callback);
}
