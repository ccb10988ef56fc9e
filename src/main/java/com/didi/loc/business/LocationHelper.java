package com.didi.loc.business;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

/**
 * The business side's view of the location SDK: the last fix the location manager holds.
 */
public class LocationHelper {

    private static volatile LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    /** The location manager's last known fix, or null before the first one. */
    public DIDILocation getLastKnownLocation() {
        DIDILocationManager manager = DIDILocationManager.getInstance(context);
        return manager == null ? null : manager.getLastKnownLocation();
    }
}
