/*
 * Enumerates location states, each tied to a distinct integer code from -2 to 6 that getIndex
 * returns; the codes do not follow declaration order.
 */
package com.didi.map.flow.scene;

public enum LocationStatus {
    NORMAL(-1),

    LOCATING(-2),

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

}
