/*
 * Constants stored in MapTrafficIcon.mapTrafficTypeEnum; valuesArray builds a new array of all
 * four, in declaration order, on each call.
 */
package com.didi.common.map.model;

public enum MapTrafficTypeEnum {
    NONE,
    ECO_ICON,
    ECO_BUBBLE,
    BLOCK_ECO_MIX_BUBBLE

    ;

    public static MapTrafficTypeEnum[] valuesArray() {
        return new MapTrafficTypeEnum[]{NONE, ECO_ICON, ECO_BUBBLE, BLOCK_ECO_MIX_BUBBLE};
    }

}
