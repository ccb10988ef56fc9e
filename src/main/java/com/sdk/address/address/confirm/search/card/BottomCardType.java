/*
 * Lists the bottom card kinds; allTypes builds a new array of all three constants in declaration
 * order on each call.
 */
package com.sdk.address.address.confirm.search.card;

public enum BottomCardType {
    NONE,

    /**
     * 不限车型 底卡
     */
    NORMAL,

    /**
     * 专车 底卡
     */
    SPECIAL,
    ;

    public static final BottomCardType[] allTypes() {
        return new BottomCardType[]{
                NONE,
                NORMAL,
                SPECIAL
        };
    }
}
