/*
 * Enum of suggestion split kinds with int codes. The codes are not contiguous: -1, 0, 1, then 10
 * and 11.
 */
package com.sdk.address.address.bottom.type;

public enum SugSplitType {

    NO_SPLIT(-1),

    /** 默认值 */
    DEFAULT(0),

    DISTANCE_TIP(1),

    /** 城市 */
    CITY(10),

    /** 通道 */
    CHANNEL(11);

    /**
     * Holds the constructor's code; getType returns it, for example 10 for CITY.
     */
    private final int type;

    SugSplitType(int type) {
        this.type = type;
    }

    /** 类型值*/
    public final int getType() {
        return type;
    }

    public static SugSplitType[] getAll() {
        return new SugSplitType[] {NO_SPLIT, DEFAULT, DISTANCE_TIP, CITY, CHANNEL};
    }
}
