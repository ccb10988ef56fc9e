/*
 * Keeps one process-wide application Context, either set explicitly or fetched lazily from the
 * base provider on the first read.
 */
package com.didi.nav.driving.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider;

public class ContextStore {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    /**
     * 获取当前全局的ApplicationContext，单例保存
     *
     * @return 当前 appContext
     */
    public static Context getAppContext() {
        // The check is not synchronized, so two threads may both fetch from the provider; each
        // stores the same application context.
        if (appContext == null) {
            appContext = SelfDrivingProvider.getBaseProvider().getApplicationContext();
        }
        return appContext;
    }

    /**
     * 设置当前 appContext
     *
     * @param context 当前 appContext
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            // Storing the application context, not the passed one, keeps an Activity out of the
            // static field; null input leaves the current value.
            appContext = context.getApplicationContext();
        }
    }

}
