// Stand-in for the ride SDK's hydra store (com.didi.hydra.HydraStore): the current city, product
// and minimum system version of the ride in progress, once a business has set them.
package com.didi.hydra;

public final class HydraStore {

    private static final HydraStore INSTANCE = new HydraStore();

    private boolean initialized;
    private int cityId;
    private int productId;
    private String minSys;

    private HydraStore() {
    }

    public static HydraStore getInstance() {
        return INSTANCE;
    }

    /** Whether a business has filled the store. */
    public static boolean isInitialized() {
        return INSTANCE.initialized;
    }

    public synchronized void update(int cityId, int productId, String minSys) {
        this.cityId = cityId;
        this.productId = productId;
        this.minSys = minSys;
        this.initialized = true;
    }

    public int getCityId() {
        return cityId;
    }

    public int getProductId() {
        return productId;
    }

    public String getMinSys() {
        return minSys;
    }
}
