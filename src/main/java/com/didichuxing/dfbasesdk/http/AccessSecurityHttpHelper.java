package com.didichuxing.dfbasesdk.http;

import android.net.Uri;
import android.text.TextUtils;

/** What the trackers record of a request url. */
public class AccessSecurityHttpHelper {

    /** The path of url (what the bury points log of a request), "" when there is none. */
    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path != null ? path : "";
    }
}
