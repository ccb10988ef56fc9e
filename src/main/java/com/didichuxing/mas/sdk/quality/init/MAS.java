/*
 * Holds two callbacks set by the host in static volatile fields, so other threads see the latest
 * setter call. MASSDK reads them when it tracks HTTP events.
 */
package com.didichuxing.mas.sdk.quality.init;

/**
 * User values the quality SDK adds to its records.
 */
public class MAS {

    public interface GetUid {
        String getUid();
    }

    public interface GetCityId {
        int getCityId();
    }

    /**
     * These stay null until set, and passing null to a setter clears the callback.
     */
    static volatile GetUid getUid;
    static volatile GetCityId getCityId;

    public static void setGetUid(GetUid getter) {
        getUid = getter;
    }

    public static void setGetCityId(GetCityId getter) {
        getCityId = getter;
    }
}
