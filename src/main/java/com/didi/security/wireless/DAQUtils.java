/*
 * Static lookups for app and user identity. The app version and package name come from WsgSecInfo.
 * The user id comes from a process-wide dispatcher, which must be registered with setDispatcher
 * before getUserId can return anything. Phone, device number and ticket always return null.
 */
package com.didi.security.wireless;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class DAQUtils {
    
    
    public static ISecurityDispatcher getDispatcher() {
        return mDispatcher;
    }

    public static void setDispatcher(ISecurityDispatcher mDispatcher) {
        DAQUtils.mDispatcher = mDispatcher;
    }

    public static String getAppVersionName(Context context) {
       return WsgSecInfo.appVersionName(context);
    }
    public static String getPackageName(Context context) {
        return WsgSecInfo.packageName(context);
    }
    
    public static String getUserId() {
       if(mDispatcher!=null)
       {
           return mDispatcher.getUid();
       }
       return null;
    }
    
    public static String getUserPhone() {
        return null;
    }
    
    public static String getCustomDEVICENO() {
        return null;
    }
    public static String getTicket() {
        return null;
    }

    /**
     * Null until setDispatcher runs, so getUserId checks it on every call.
     */
    private static ISecurityDispatcher mDispatcher = null;
    
}
