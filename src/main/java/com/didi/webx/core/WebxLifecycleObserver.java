/*
 * Reacts to app-wide stop and start events. On stop it records the time, disables ArgsStore and
 * reports the data-link list. On each later start it re-enables ArgsStore and clears public data
 * when the expiry check on the recorded time passes. The first ON_START only clears
 * isFirstForeground, so launch itself is not treated as a return from the background.
 */
package com.didi.webx.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.webx.store.ArgsStore;
import com.didi.webx.util.ApolloUtilsKt;
import com.didi.webx.util.LogUtils;
import com.didi.webx.util.OmegaUtilsKt;

public final class WebxLifecycleObserver implements LifecycleObserver {

    /**
     * Starts true so the initial ON_START, which has no preceding stop, skips the re-enable and
     * expiry logic.
     */
    public boolean isFirstForeground = true;
    /**
     * Wall-clock milliseconds of the last ON_STOP. It stays 0 until the first stop and is read by
     * the expiry check on the next start.
     */
    public long lastBackgroundTime;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onBackground() {
        LogUtils.INSTANCE.logInfo("LifecycleObserver, 应用回到后台");
        lastBackgroundTime = System.currentTimeMillis();
        ArgsStore.INSTANCE.setEnabled(false);
        OmegaUtilsKt.reportDataLinkList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onForeground() {
        if (isFirstForeground) {
            isFirstForeground = false;
        } else {
            LogUtils.INSTANCE.logInfo("LifecycleObserver, 应用回到前台");
            ArgsStore.INSTANCE.setEnabled(true);
            // Clearing is decided by the time elapsed since lastBackgroundTime, so a short trip to
            // the background keeps the public data.
            if (ApolloUtilsKt.clearDataIfBackForeInternalExpired(lastBackgroundTime)) {
                ArgsStore.INSTANCE.clearPublicData();
            } else {
                LogUtils.INSTANCE.logInfo("不需要webx清空数据");
            }
        }
    }
}
