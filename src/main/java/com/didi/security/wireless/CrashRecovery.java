/*
 * Counts SDK starts that die soon after launch and, past a threshold, wipes stored SDK
 * configuration. recordCrash bumps a counter in private SharedPreferences and clears it five
 * seconds later on the main thread, so the count only builds up across runs that end before that
 * clearing runs. At five stored crashes, recover removes "wsg_conf" and the downgrade config file,
 * resets the counter, and an Omega event follows after five seconds.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class CrashRecovery {

    public final String prefsName = "wsg_crash_recovery";
    public final String crashTimesKey = "wsg_crash_times";

    /**
     * Static, so recover does its work at most once per process, however many instances exist.
     */
    public static volatile boolean recovered = false;

    public SharedPreferences prefs = null;
    public Context context;

    public CrashRecovery(Context context) {
        this.context = context;
        prefs = openPrefs(context, prefsName);
    }

    public void recordCrash() {
        if (prefs == null) {
            return;
        }

        int times = prefs.getInt(crashTimesKey, 0);
        // The count is never stored above 5, so the sixth call in a row sees 5 and recovers
        // instead of incrementing; the delayed event then reports 5.
        if (times >= 5) {
            recover();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("crash_times", times);
                    Omega.trackEvent("tech_wsg_crash_recovery", map);
                }
            }, 5 * 1000);
            return;
        }

        // commit writes synchronously, so the increment reaches storage even if the process dies
        // moments later.
        prefs.edit().putInt(crashTimesKey, times + 1).commit();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getPrefs(CrashRecovery.this).edit().remove(crashTimesKey).commit();
            }
        }, 5 * 1000);
    }

    public static SharedPreferences getPrefs(CrashRecovery crashRecovery) {
        return crashRecovery.prefs;
    }

    public void recover() {
        if (recovered) {
            return;
        }

        clearWsgConf(context);
        DowngradeApolloHelper.deleteConfigFile(context);
        if (prefs != null) {
            prefs.edit().remove(crashTimesKey).commit();
        }

        recovered = true;
    }

    public final void clearWsgConf(Context context) {
        SharedPreferences prefs = openPrefs(context, "wsgsdk");
        if (prefs == null) {
            return;
        }

        prefs.edit().remove("wsg_conf").commit();
    }

    public final SharedPreferences openPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
