/*
 * Lists the operation kinds passed as changeType to IMapOdApi, each mapped to an integer poiType
 * code.
 */
package com.sdk.od.constant;

public enum ODOperationType {
    Unknown(0),
    /**
     * The codes are not sequential, so convert through getPoiType rather than ordinal().
     */
    UserLocation(5),
    RecSug(3),
    Other(2);

    private final int poiType;

    ODOperationType(int poiType) {
        this.poiType = poiType;
    }

    public static final ODOperationType[] getAll() {
        return new ODOperationType[]{Unknown, UserLocation, RecSug, Other};
    }

    public final int getPoiType() {
        return poiType;
    }
}
