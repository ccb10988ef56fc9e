/*
 * Keeps guide, navigation-tab, permission-asked, home widget counter and one-time tip state in one
 * private SharedPreferences file, held in a static field that all accessors share. startGuide
 * opens that file and must run before the other accessors, which use the field directly; only
 * needGuide opens it on its own when the field is still null. startGuide also sets an in-memory
 * first-launch flag when the STARTED key was not yet stored, then stores it so later processes
 * report false. Writes go through apply, so they are queued rather than written synchronously.
 */
package com.didi.express.ps_foundation.webview.other;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.didi.express.ps_foundation.utils.PSLog;

public class GuideUtil {
    public static final String PREFS_NAME = "didiguide";
    public static final String KEY_NEED_GUIDE = "NEED_GUIDE";
    public static final String KEY_STARTED = "STARTED";
    public static final String KEY_UPGRADE_USER = "UPGRADE_USER";
    public static boolean initialized = false;
    public static SharedPreferences preferences;
    /**
     * Held only in memory, so it is true for the whole process in which STARTED was first written
     * and false in every later process.
     */
    private static boolean firstLaunch = false;

    //// home widget 相关 ////
    public static final String KEY_HOME_WIDGET_SHOW_COUNT = "KEY_homewidget_show_count";

    //// 新首页 ////
    public static final String KEY_NEW_HOME_NEED_GUIDE = "new_home_need_guide";
    public static final String KEY_NEW_HOME_SHOWING_GUIDE = "new_home_showing_guide_key";

    public static final String KEY_NEW_HOME_BOTTOM_NAV_TABS = "new_home_bottom_nav_tabs";
    public static final String KEY_NEW_HOME_BOTTOM_NAV_DEFAULT_TAB = "new_home_bottom_nav_default_tab";
    public static final String KEY_ASKED_PERMISSION_PREFIX = "key_asked_permission_";


    public static final String KEY_NEW_HOME_NEED_GUIDE_US = "new_home_need_guide_us";

    // 以下 Key 标记 一次性 提示
    public static final String KEY_SHOWED_FAMILY_PAY_TIP = "KEY_SHOWED_FAMILY_PAY_TIP";

    /**
     * Returns true without asking the platform when the context is null or not an Activity.
     * shouldShowRequestPermissionRationale is also false before the first request, so a true
     * result alone does not separate never asked from denied; isPermissionAsked records that.
     */
    public static boolean isPermissionPermanentlyDenied(Context context, String permission) {
        if (context == null || !(context instanceof Activity)) {
            return true;
        }
        return !((Activity) context).shouldShowRequestPermissionRationale(permission);
    }

    public static void setDefaultNavTab(String defaultTab) {
        preferences.edit().putString(KEY_NEW_HOME_BOTTOM_NAV_DEFAULT_TAB, defaultTab).apply();
    }

    /**
     * Returns an empty string when no default tab has been stored.
     */
    public static String getDefaultNavTab() {
        return preferences.getString(KEY_NEW_HOME_BOTTOM_NAV_DEFAULT_TAB, "");
    }

    public static void startGuide(Context context) {
        // Reassigns the shared field on every call, so calling this again is harmless.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing STARTED key means this is the first run that reached here; the key is then set
        // so the branch is not taken again.
        if (!preferences.getBoolean(KEY_STARTED, false)) {
            firstLaunch = true;
            preferences.edit().putBoolean(KEY_STARTED, true).apply();
        }
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void setNavTabs(String tabs) {
        preferences.edit().putString(KEY_NEW_HOME_BOTTOM_NAV_TABS, tabs).apply();
    }

    /**
     * Returns an empty string when setNavTabs was never called.
     */
    public static String getNavTabs() {
        return preferences.getString(KEY_NEW_HOME_BOTTOM_NAV_TABS, "");
    }

    public static boolean isGuideDisabled() {
        return false;
    }

    public static void resetGuide(Context context) {
    }

    /**
     * Opens the preferences itself if startGuide has not run, using the given context.
     */
    public static boolean needGuide(Context context) {
        if (preferences == null) {
            PSLog.logError("--> needGuide context==null");
            startGuide(context);
        }
        // Defaults to true, so the guide is needed until setNeedGuide stores false.
        return preferences.getBoolean(KEY_NEED_GUIDE, true);
    }

    public static void setNeedGuide(Context context, boolean needGuide) {
        preferences.edit().putBoolean(KEY_NEED_GUIDE, needGuide).apply();
    }

    /**
     * One key per permission: the prefix followed by the permission string, e.g.
     * key_asked_permission_android.permission.CAMERA.
     */
    public static void markPermissionAsked(String permission) {
        preferences.edit().putBoolean(KEY_ASKED_PERMISSION_PREFIX + permission, true).apply();
    }

    public static boolean isPermissionAsked(String permission) {
        return preferences.getBoolean(KEY_ASKED_PERMISSION_PREFIX + permission, false);
    }

    public static int getHomeWidgetShowCount() {
        return preferences.getInt(KEY_HOME_WIDGET_SHOW_COUNT, 0);
    }

    /**
     * Reads the stored count and writes it back plus one; a stored 2 becomes 3, and a missing
     * value counts as 0 and becomes 1.
     */
    public static void incrementHomeWidgetShowCount() {
        int count = getHomeWidgetShowCount();
        preferences.edit().putInt(KEY_HOME_WIDGET_SHOW_COUNT, count + 1).apply();
    }

    public static void setNeedGuideUs(boolean needGuide) {
        preferences.edit().putBoolean(KEY_NEW_HOME_NEED_GUIDE_US, needGuide).apply();
    }

    public static void markFamilyPayTipShown() {
        // Skips the write when the tip is already marked, so repeated calls cost only a read.
        if (isFamilyPayTipShown()) {
            return;
        }
        preferences.edit().putBoolean(KEY_SHOWED_FAMILY_PAY_TIP, true).apply();
    }

    public static boolean isFamilyPayTipShown() {
        return preferences.getBoolean(KEY_SHOWED_FAMILY_PAY_TIP, false);
    }
}
