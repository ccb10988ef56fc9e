/*
 * Single shared logger: log writes a debug line to logcat under the tag LocEngine while the static
 * switch allows it.
 */
package com.didichuxing.coordinate.transformation;

import android.util.Log;

/** Log channel of the coordinate/location engine. */
public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();
    /**
     * On from the start.
     */
    private static volatile boolean enabled = true;

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public void log(String msg) {
        if (enabled) {
            Log.d("LocEngine", msg);
        }
    }
}
