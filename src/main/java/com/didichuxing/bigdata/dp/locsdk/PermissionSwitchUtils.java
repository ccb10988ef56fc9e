package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

/** Reads the device's location switch. */
public class PermissionSwitchUtils {
    private static final PermissionSwitchUtils INSTANCE = new PermissionSwitchUtils();

    public static PermissionSwitchUtils getInstance() {
        return INSTANCE;
    }

    /** True when location services (GPS and network) are switched off. */
    public boolean isLocationSwitchOff(Context context) {
        return Utils.isLocationDisabled(context);
    }
}
