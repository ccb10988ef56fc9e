/*
 * Queries the user manager service, mostly through reflection, for facts about the current user
 * and its profiles, and formats them as a multi-line text report. Each probe catches every
 * Throwable and falls back to false or null, so a missing method, a null service or a failed call
 * gives the fallback value and does not throw to the caller.
 */
package com.didi.security.utils;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

public class UserManagerCollector {

    /**
     * Returns null if getSystemService throws. Every probe below calls this again instead of
     * caching the service.
     */
    public static Object getUserService(Context context) {
        Object userManager = null;
        try {
            userManager = context.getSystemService(Context.USER_SERVICE);
        } catch (Throwable e) {
            return null;
        }
        return userManager;
    }

    /**
     * Calls a static method through reflection, so invoke is given a null receiver.
     */
    public static boolean supportsMultipleUsers() {
        try {
            Class<?> userManagerInternalClz = Class.forName("android.os.UserManager");
            Method method = userManagerInternalClz.getDeclaredMethod("supportsMultipleUsers");
            method.setAccessible(true);
            return (boolean) method.invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isManagedProfile(Context context) {
        try {
            Object userManager = getUserService(context);
            // getDeclaredMethod looks only at methods declared on the exact runtime class, not
            // inherited ones, so a lookup that fails there returns false. A null service throws on
            // getClass and also returns false. setAccessible lets non-public methods be invoked.
            Method method = userManager.getClass().getDeclaredMethod("isManagedProfile");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isProfile(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("isProfile");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * userHandle is passed through unchanged. When getUserHandle returned null, the reflective
     * call gets null as its argument.
     */
    public static boolean isQuietModeEnabled(Context context, Object userHandle) {
        try {
            Object userManager = getUserService(context);
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method method = userManager.getClass().getDeclaredMethod("isQuietModeEnabled", userHandleClass);

            method.setAccessible(true);
            return (boolean) method.invoke(userManager, userHandle);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isDemoUser(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("isDemoUser");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isSystemUser(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("isSystemUser");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Static call like supportsMultipleUsers, so a missing method or any failure returns false.
     */
    public static boolean isHeadlessSystemUserMode() {
        try {
            Class<?> userManagerInternalClz = Class.forName("android.os.UserManager");
            Method method = userManagerInternalClz.getDeclaredMethod("isHeadlessSystemUserMode");
            method.setAccessible(true);
            return (boolean) method.invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isUserForeground(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("isUserForeground");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isUserUnlocked(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("isUserUnlocked");

            method.setAccessible(true);
            return (boolean) method.invoke(userManager);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the raw handle object, or null on any failure. describeUserState passes this value
     * on to isQuietModeEnabled.
     */
    public static Object getUserHandle(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("getUserHandle");

            method.setAccessible(true);
            return method.invoke(userManager);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The unchecked cast is not verified at runtime. Null means the call failed, not that there
     * are no profiles.
     */
    public static List<Object> getUserProfiles(Context context) {
        try {
            Object userManager = getUserService(context);
            Method method = userManager.getClass().getDeclaredMethod("getUserProfiles");

            method.setAccessible(true);
            return (List<Object>) method.invoke(userManager);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Builds lines of the form "name = value" joined by newlines, such as "isDemoUser = false".
     * The profile count calls getUserProfiles twice when the first call succeeds and reports 0
     * when it returns null.
     */
    public static String describeUserState(Context context) {
        Object userHandle = getUserHandle(context);
        return "supportsMultipleUsers = " + supportsMultipleUsers() + //支持多用户
                "\nisManagedProfile = " + isManagedProfile(context) + //是否受管
                "\nisProfile = " + isProfile(context) + //是否为配置文件用户
                "\nisQuietModeEnabled = " +
                isQuietModeEnabled(context, userHandle) + //该用户配置文件是否处于暂停状态
                "\nisDemoUser = " + isDemoUser(context) + //是否是体验用户
                "\nisSystemUser = " + isSystemUser(context) + //是否是系统用户
                "\nisHeadlessSystemUserMode = " + isHeadlessSystemUserMode() + //headless模式
                "\nisUserForeground = " + isUserForeground(context) + //是否存在于前台
                "\nisUserUnlocked = " + isUserUnlocked(context) + //用户是否解锁
                "\ngetUserProfiles size = " +
                (getUserProfiles(context) != null ? getUserProfiles(context).size() : 0);
    }
}
