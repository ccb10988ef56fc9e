package com.didi.sdk.app.initialize.temp;

import android.app.Application;

/**
 * Temporary start-up hook: providers registered with alias "wyc_temp" get onCreate.
 */
public interface TempApplicationListener {
    void onCreate(Application application);
}
