// Stand-in for the vendor SDK config (not served): reads values from the app's meta-data.
package com.huawei.agconnect.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) { this.context = context; }

    public static AGConnectServicesConfig fromContext(Context context) { return new AGConnectServicesConfig(context); }

    public String getString(String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
