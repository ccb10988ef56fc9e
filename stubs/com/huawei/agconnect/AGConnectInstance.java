// Stand-in for the vendor SDK init (not served).
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    public static void initialize(Context context) {}
}
