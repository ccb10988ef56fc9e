package com.didi.thanos.weex;

/**
 * Load progress of a ThanosView.
 */
public interface ThanosViewLoadListener {
    /**
     * The page instance was created and is about to load.
     */
    void onCreate();

    /**
     * The page rendered.
     */
    void onRenderFinish();
}
