package com.didi.express.ps_foundation.webview.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * App facts the web container and the payment bridges need.
 */
public final class AppUtils {

    /** The app's id with WeChat (the same one login and payment register with). */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private AppUtils() {
    }

    public static String getWechatAppId() {
        return WECHAT_APP_ID;
    }

    /** Height of the system status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
