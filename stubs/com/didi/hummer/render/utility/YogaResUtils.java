// Stand-in for the script engine's (Hummer) resource lookup: a resource id by name and type.
package com.didi.hummer.render.utility;

import android.content.Context;

import com.didi.hummer.HummerSDK;

public class YogaResUtils {

    /** The id of resource {@code type/name} in the package (the app's when null), or 0. */
    public static int getResourceId(String name, String type, String packageName) {
        Context context = HummerSDK.appContext;
        if (context == null) {
            return 0;
        }
        String pkg = packageName != null ? packageName : context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
