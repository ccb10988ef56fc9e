package com.didi.dimina.container.mina;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini program's launch milestones, passed on to the callbacks the host registered through
 * Dimina.
 */
public class DMLaunchLifecycleManager {

    /** Host callbacks for launch milestones. */
    public static class LaunchLifecycleCallback {
        /** The app config is read and the app is about to open its first page. */
        public void onAppConfigReady(DMMina mina) {
        }

        /** The first page's document is ready. */
        public void onFirstPageDomReady(DMMina mina, DMPage page) {
        }
    }

    private static final List<LaunchLifecycleCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void register(LaunchLifecycleCallback callback) {
        if (callback != null) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(LaunchLifecycleCallback callback) {
        CALLBACKS.remove(callback);
    }

    private final DMMina mMina;
    private boolean mLocalBundleReady;
    private boolean mFirstPageReady;

    public DMLaunchLifecycleManager(DMMina mina) {
        mMina = mina;
    }

    public boolean isLocalBundleReady() {
        return mLocalBundleReady;
    }

    public void onLocalBundleReady() {
        LogUtil.iRelease("DMLaunchLifecycle", "local bundle ready, mina " + mMina.getId());
        mLocalBundleReady = true;
    }

    public void onAppConfigReady() {
        for (LaunchLifecycleCallback callback : CALLBACKS) {
            callback.onAppConfigReady(mMina);
        }
    }

    public void onPageDomReady(DMPage page) {
        if (mFirstPageReady) {
            return;
        }
        mFirstPageReady = true;
        for (LaunchLifecycleCallback callback : CALLBACKS) {
            callback.onFirstPageDomReady(mMina, page);
        }
    }
}
