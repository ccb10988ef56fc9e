/*
 * Enum of recommendation split kinds, each with an int code. NO_SPLIT is -1, and the departure and
 * destination kinds follow from 0 to 7.
 */
package com.sdk.address.address.bottom.type;

public enum RecSplitType {

    /** 默认值 */
    NO_SPLIT(-1),

    /** 出发地上车点推荐 */
    DEPARTURE_PICKUP(0),

    /** 出发地历史地址推荐 */
    DEPARTURE_HISTORY(1),

    /** 出发地附近地址推荐 */
    DEPARTURE_NEARBY(2),

    /** 目的地历史地址推荐 */
    DESTINATION_HISTORY(3),

    /** 目的地热门地点推荐 */
    DESTINATION_HOT(4),

    /** 附近地址推荐 */
    DESTINATION_NEARBY(5),

    /** 一口价线路推荐 */
    ONE_PRICE_REC(6),

    /** 页面个性化推荐 */
    PERSONAL_REC(7);

    /**
     * Code fixed at construction; getType returns it unchanged, for example 4 for DESTINATION_HOT.
     */
    private final int type;

    RecSplitType(int type) {
        this.type = type;
    }

    /** 类型值*/
    public final int getType() {
        return type;
    }

    /**
     * Returns a new array of all nine constants in declaration order.
     */
    public static RecSplitType[] getAll() {
        return new RecSplitType[] {
                NO_SPLIT, DEPARTURE_PICKUP, DEPARTURE_HISTORY, DEPARTURE_NEARBY, DESTINATION_HISTORY, DESTINATION_HOT,
                DESTINATION_NEARBY, ONE_PRICE_REC, PERSONAL_REC
        };
    }
}
