/*
 * Location states, each carrying an integer index from -2 to 6; allValues returns a fresh array in
 * declaration order.
 */
package com.didi.common.mapview.model;

public enum LocationStatus {
    NORMAL(-1),
    LOCATING(-2),
    /**
     * Indexes do not follow declaration order (FAILED is 3, INACCURATE is 0), so compare getIndex
     * results, not ordinal().
     */
    FAILED(3),
    INACCURATE(0),
    UNSTABLE(1),
    OUTDATED(2),
    CACHELOCATION(5),
    CACHEMAPCENTER(4),
    OPERATION(6);

    private final int index;

    private LocationStatus(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public static final LocationStatus[] allValues() {
        LocationStatus[] values = {
                NORMAL,
                LOCATING,
                FAILED,
                INACCURATE,
                UNSTABLE,
                OUTDATED,
                CACHELOCATION,
                CACHEMAPCENTER,
                OPERATION
        };
        return values;
    }
}
