package com.didi.express.ps_foundation.location;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

/**
 * Store "framework-ReverseLocationStore": what the last reverse geocoding of the user's location
 * said about the place, kept for this run.
 */
public class ReverseLocationStore extends BaseStore {

    private static final String KEY_COUNTRY_CODE = "country_code";

    public ReverseLocationStore() {
        super("framework-ReverseLocationStore");
    }

    public static ReverseLocationStore getInstance() {
        return SingletonHolder.getInstance(ReverseLocationStore.class);
    }

    public void setReverseResult(ReverseGeoResult result) {
        if (result != null) {
            put(KEY_COUNTRY_CODE, result.countryCode);
        }
    }

    /** The country code of the user's location, or "" before the first reverse geocoding. */
    public String getCountryCode() {
        Object code = get(KEY_COUNTRY_CODE);
        return code == null ? "" : code.toString();
    }
}
