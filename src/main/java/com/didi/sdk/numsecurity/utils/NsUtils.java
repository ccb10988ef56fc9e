package com.didi.sdk.numsecurity.utils;

import android.content.Context;

/**
 * Which host app the module runs in, told by the business id recorded at bind time.
 */
public class NsUtils {

    public static boolean isUber(Context context) {
        return "uber".equals(SpUtills.get("key_business_id", context));
    }

    public static boolean isBts(Context context) {
        return "bts".equals(SpUtills.get("key_business_id", context));
    }
}
