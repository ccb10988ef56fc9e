/*
 * Static helpers for dp-to-pixel conversion, text quoting and formatting, colors and a user-type
 * check.
 */
package com.didi.map.sdk.assistant.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.maprepo.settinguserinfo.UserInfos;

public class Utils {

    /**
     * Set by dpToPxWithContext on first use; contexts passed on later calls never replace it.
     */
    public static float density = 0;

    /**
     * Truncates: 10 dp at density 2.75 gives 27.5, which is returned as 27.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPxWithContext(Context context, float dp) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, which is returned as 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The text as the voice view shows it; "" for null.
     */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    public static String quote(String string) {
        // A null argument becomes the text null between the quotation marks.
        return "\u201c" + string + "\u201d";
    }

    public static int getColor(Context context,int ResID){
        return context.getColor(ResID);
    }

    public static boolean isSpecialUser() {
        return UserInfos.getInstance().getUserInfo().getUserType() == 30023;
    }
}
