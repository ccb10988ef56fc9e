/*
 * Reads and writes the debug settings (remote mode, refresh-button visibility, environment and
 * test host) as stored key-value entries through SharedPreferencesUtils, with each getter and
 * setter pair sharing one key constant. Every call opens the store anew with the given Context, so
 * this class keeps no state of its own and values outlive the process.
 */
package com.didi.thanos.weex.debug;

import android.content.Context;

import com.didi.thanos.weex.util.SharedPreferencesUtils;

public class DebugProperties {

    /**
     * Environment codes saved under KEY_ENV by setEnv, though setEnv accepts any int, not only
     * these three.
     */
    public static final int ENV_RELEASE = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_TEST = 2;

    // 是否激活远程调试
    private static final String KEY_REMOTE_MODE = "thanos_remote_mode";
    // 是否显示刷新按钮
    private static final String KEY_REFRESH_BTN = "thanos_refresh_btn";
    // 当前测试环境
    private static final String KEY_ENV = "thanos_env";
    // 测试环境域名
    private static final String KEY_TEST_HOST = "thanos_test_host";

    public static boolean isRemoteModeEnabled(Context context) {
        return SharedPreferencesUtils.with(context).getBoolean(KEY_REMOTE_MODE);
    }

    public static void setRemoteModeEnabled(Context context, boolean enabled) {
        SharedPreferencesUtils.with(context).putBoolean(KEY_REMOTE_MODE, enabled);
    }

    public static boolean getRefreshBtnShow(Context context) {
        return SharedPreferencesUtils.with(context).getBoolean(KEY_REFRESH_BTN);
    }

    public static void setRefreshBtnShow(Context context, boolean enabled) {
        SharedPreferencesUtils.with(context).putBoolean(KEY_REFRESH_BTN, enabled);
    }

    public static int getEnv(Context context) {
        // ENV_RELEASE is passed as the default for when no environment has been saved yet.
        return SharedPreferencesUtils.with(context).getInt(KEY_ENV, ENV_RELEASE);
    }

    public static void setEnv(Context context, int env) {
        SharedPreferencesUtils.with(context).put(KEY_ENV, env);
    }

    public static String getTestHost(Context context) {
        return SharedPreferencesUtils.with(context).getString(KEY_TEST_HOST);
    }

    public static void setTestHost(Context context, String host) {
        SharedPreferencesUtils.with(context).put(KEY_TEST_HOST, host);
    }
}
