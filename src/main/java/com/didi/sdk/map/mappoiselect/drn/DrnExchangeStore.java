/*
 * Holds a single process-wide DrnExchangeStore that keeps the latest DrnHomepageExchangeModel for
 * later reads. The stored reference is returned and replaced as is.
 */
package com.didi.sdk.map.mappoiselect.drn;

import androidx.annotation.Nullable;

public class DrnExchangeStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DrnExchangeStore mInstance;

    private DrnExchangeStore() {
    }

    public static DrnExchangeStore getInstance() {
        if (mInstance == null) {
            synchronized (DrnExchangeStore.class) {
                if (mInstance == null) {
                    mInstance = new DrnExchangeStore();
                }
            }
        }
        return mInstance;
    }

    private DrnHomepageExchangeModel homePoiModel;

    /**
     * 获取最新的定位信息
     */
    public DrnHomepageExchangeModel getHomePoiModel() {
        // Returns null until a model is set, or after null is set.
        return homePoiModel;
    }

    /**
     * 设置最新的定位信息
     */
    public void setHomePoiModel(@Nullable DrnHomepageExchangeModel homePoiModel) {
        this.homePoiModel = homePoiModel;
    }
}
