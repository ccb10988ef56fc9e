package com.didi.thanos.weex.manager;

/**
 * Bundle 加载状态监听
 */
public interface ILoadListener {
    /**
     * The bundle table is ready; called once.
     */
    void onComplete();

    /**
     * A module's bundle was replaced after the table was ready.
     */
    void onUpdate(String moduleName);
}
