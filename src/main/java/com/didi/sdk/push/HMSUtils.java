/*
 * Reads the EMUI API level system property by reflection and reports EMUI when the level exceeds
 * zero.
 */
package com.didi.sdk.push;

import java.lang.reflect.Method;

public class HMSUtils {
    public static boolean isEMUI(){
        boolean empty = false;
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value =(String)method.invoke(spClz, "ro.build.hw_emui_api_level");
            // A non-numeric value or any reflection failure falls to the catch, which returns
            // false.
            return Integer.parseInt(value) > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return empty;
    }
}
