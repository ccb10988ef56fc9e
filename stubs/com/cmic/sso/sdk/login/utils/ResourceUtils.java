// Stands in for the carrier auth SDK's resource lookup: finds the app's resources by name.
package com.cmic.sso.sdk.login.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
