package com.didichuxing.mas.sdk.quality.report.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;
import com.didichuxing.omega.sdk.common.OmegaConfig;

/**
 * How records are sent, refreshed on each hourly tick: in batches of 50 on Wi-Fi, of 20 on other
 * networks (and nothing changes while offline or before the SDK has a context).
 */
public class SyncStrategy {

    static final int WIFI_BATCH = 50;
    static final int MOBILE_BATCH = 20;

    public static void refresh() {
        Context context = PackageCollector.context;
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return;
            }
            OmegaConfig.UPLOAD_BATCH_SIZE = info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI_BATCH : MOBILE_BATCH;
        } catch (Throwable ignore) {
        }
    }
}
