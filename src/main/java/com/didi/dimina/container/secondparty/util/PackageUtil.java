package com.didi.dimina.container.secondparty.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What the apps installed on the device can do.
 */
public class PackageUtil {

    /**
     * True when an installed app opens the url (a deep link such as "androidamap://...").
     */
    public static boolean canOpenUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
