/*
 * Delivers one downgrade decision to a caller by racing a two-second timer against a background
 * thread that makes a blocking native request. Whichever side first wins tryMarkRequested invokes
 * the callback. The other side then finds requested already true and does nothing, so the callback
 * fires at most once. If the timer wins, the callback gets a default DowngradeConfig. If the
 * request wins, the config reflects the nested "data" value of the response. The flag is not
 * cleared anywhere here, so later requestConfig calls produce no callback.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DowngradeConfigHelper {

    /**
     * Once true it stays true, and every later shouldRequest call returns false.
     */
    public static volatile boolean requested = false;

    public interface IDowngradeConfigCallback {
        void onConfigLoaded(DowngradeConfig downgradeConfig);
    }

    public static boolean shouldRequest() {
        return tryMarkRequested();
    }

    /**
     * The callback runs on the timer thread or the worker thread, never on the caller's thread.
     */
    public static void requestConfig(final Context context, final IDowngradeConfigCallback callback) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (shouldRequest()) {
                    callback.onConfigLoaded(new DowngradeConfig());
                }
            }
        }, 2 * 1000);

        new Thread() {
            @Override
            public void run() {
                String data = null;

                try {
                    long startTime = System.currentTimeMillis();
                    // An empty or null result counts as failure (code 1) in the logged event. Only
                    // in that case is the error text fetched from native code.
                    data = SecurityLib.nativeSyncRequestDowngradeConfig(context);
                    if (DowngradeApolloHelper.isDowngradeLogEnabled()) {
                        int errCode = TextUtils.isEmpty(data) ? 1 : 0;
                        long costTime = System.currentTimeMillis() - startTime;
                        String errMsg = errCode == 0 ? "" : SecurityLib.nativeGetDowngradeApiError();

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("code", errCode);
                        map.put("error", errMsg);
                        map.put("time", costTime);
                        map.put("data", data);

                        Omega.trackEvent("tech_wsg_downgrade_config", map);
                    }
                } catch (Throwable t) {
                }

                // Cancelling stops a timer that has not fired yet, so a request that finishes
                // within two seconds normally wins. If the timer already fired, shouldRequest
                // below returns false.
                timer.cancel();

                if (shouldRequest()) {
                    DowngradeConfig gConfig = new DowngradeConfig();

                    if (!TextUtils.isEmpty(data)) {
                        // {"errno":0,"ecode":"0","emsg":"","fn":"","data":{"data":"0"}}
                        // {"errno":0,"ecode":"0","emsg":"","fn":"","data":{"data":"1"}}
                        try {
                            // Only an inner "data" of "0" or "1" sets a flag. Any other value, a
                            // missing key or unparsable JSON leaves gConfig at its defaults, and
                            // it is still delivered.
                            JSONObject json = new JSONObject(data);
                            if (json.has("data")) {
                                JSONObject subJson = json.getJSONObject("data");
                                if (subJson != null) {
                                    String d = subJson.getString("data");
                                    if ("0".equals(d)) {
                                        gConfig.statusZero = true;
                                    } else if ("1".equals(d)) {
                                        gConfig.statusOne = true;
                                    }
                                }
                            }
                        } catch (Throwable t) {
                        }
                    }

                    callback.onConfigLoaded(gConfig);
                }
            }
        }.start();
    }

    /**
     * Double-checked locking on the volatile flag. The outer read skips the lock once the flag is
     * set. The inner read under the class lock ensures that only one of two racing threads gets
     * true.
     */
    public static boolean tryMarkRequested() {
        if (!requested) {
            synchronized (DowngradeConfigHelper.class) {
                if (!requested) {
                    requested = true;
                    return true;
                }
            }
        }
        return false;
    }
}
