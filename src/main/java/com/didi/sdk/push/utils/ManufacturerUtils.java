/*
 * Names a vendor from the push key's prefix, falling back to the device manufacturer.
 */
package com.didi.sdk.push.utils;

import com.didi.sdk.push.http.PushInfo;

/**
 * Names the vendor a push id belongs to.
 */
public class ManufacturerUtils {
    public static String getVendor(PushInfo push) {
        if (push == null || push.pushKey == null) {
            return "unknown";
        }
        if (push.pushKey.startsWith("huawei")) {
            return "huawei";
        }
        // A key not starting with "huawei" reports the device maker in lower case; for example
        // "Xiaomi" becomes "xiaomi".
        return android.os.Build.MANUFACTURER == null ? "unknown" : android.os.Build.MANUFACTURER.toLowerCase();
    }
}
