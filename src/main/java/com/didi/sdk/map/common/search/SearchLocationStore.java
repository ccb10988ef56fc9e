/*
 * Holds the destination picked on the search page as one process-wide instance, created lazily the
 * first time getInstance reads Holder.INSTANCE.
 */
package com.didi.sdk.map.common.search;

import com.didi.sdk.map.common.base.model.CommonAddressResult;

/**
 * 搜索选点页选中的终点。选点控制器在网络恢复时只在还没有选中终点的情况下重新请求。
 */
public class SearchLocationStore {

    /**
     * Volatile, so a value set on one thread is seen by readers on others; null means no
     * destination has been picked yet.
     */
    private volatile CommonAddressResult mDestinationAddress;

    private SearchLocationStore() {
    }

    public static SearchLocationStore getInstance() {
        return Holder.INSTANCE;
    }

    public CommonAddressResult getDestinationAddress() {
        return mDestinationAddress;
    }

    public void setDestinationAddress(CommonAddressResult destinationAddress) {
        mDestinationAddress = destinationAddress;
    }

    private static final class Holder {
        private static final SearchLocationStore INSTANCE = new SearchLocationStore();
    }
}
