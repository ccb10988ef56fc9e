package com.didi.security.diface.utils;

import android.content.Context;

/** Screen sizes of the face pages: the SDK's display helpers, and dp to pixels. */
public class DisplayUtils extends com.didi.safety.onesdk.util.DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }
}
