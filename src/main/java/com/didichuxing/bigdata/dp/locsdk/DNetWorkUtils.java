/*
 * Keeps a process-wide connectivity snapshot: refresh asks ConnectivityManager for the active
 * network and stores whether it is connected and whether it is Wi-Fi, and start registers a
 * receiver that reruns refresh on each connectivity broadcast. The first non-null context given to
 * refresh is kept, as its application context when there is one, and start and stop use it, so
 * start does nothing before refresh has run once; repeated start or stop calls are ignored.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network state (connected, and whether over Wi-Fi), kept current while started. */
public class DNetWorkUtils {
    private static final DNetWorkUtils INSTANCE = new DNetWorkUtils();

    private volatile Context context;
    private volatile boolean started;
    private volatile boolean connected;
    private volatile boolean wifi;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            refresh(c);
        }
    };

    public static DNetWorkUtils getInstance() {
        return INSTANCE;
    }

    /** Reads the network state now. */
    public void refresh(Context context) {
        if (context == null) {
            return;
        }
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        // wifi requires connected, so a connected mobile network reads connected true and wifi
        // false, and no network reads both false.
        wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Follows connectivity changes; needs a context given through refresh first. */
    public synchronized void start() {
        Context c = context;
        if (started || c == null) {
            return;
        }
        c.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        context.unregisterReceiver(receiver);
        started = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }
}
