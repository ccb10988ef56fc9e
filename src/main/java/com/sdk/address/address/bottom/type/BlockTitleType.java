/*
 * Enum of four block title styles, from no title to select-wrong.
 */
package com.sdk.address.address.bottom.type;

public enum BlockTitleType {

    /** 无标题 */
    NO_TITLE,

    /** 普通标题 */
    COMMON_TITLE,

    CITY_TITLE,

    SELECT_WRONG_TITLE;

    /**
     * Returns a new array in declaration order on each call.
     */
    public static BlockTitleType[] getAll() {
        return new BlockTitleType[] {NO_TITLE, COMMON_TITLE, CITY_TITLE, SELECT_WRONG_TITLE};
    }
}
