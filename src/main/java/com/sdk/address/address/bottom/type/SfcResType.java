/*
 * Enum of three constants; getAll returns them in declaration order in a new array.
 */
package com.sdk.address.address.bottom.type;

public enum SfcResType {
    VALUE_ROUTE_OLD(0),
    VALUE_ROUTE_NEW(1),
    RETURN_HOME(2);

    SfcResType(int value) {}

    public static SfcResType[] getAll() {
        return new SfcResType[]{VALUE_ROUTE_OLD, VALUE_ROUTE_NEW, RETURN_HOME};
    }
}
