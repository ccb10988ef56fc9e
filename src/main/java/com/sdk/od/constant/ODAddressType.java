/*
 * Lists the start, pass-way and end address roles, each carrying a fixed integer code.
 */
package com.sdk.od.constant;

public enum ODAddressType {
    Start(0x01),
    /**
     * PassWay is declared second but has code 3, so ordinal() and getAddressType() do not match.
     */
    PassWay(0x03),
    End(0x02);

    private final int addressType;

    ODAddressType(int addressType) {
        this.addressType = addressType;
    }

    public static final ODAddressType[] getAll() {
        return new ODAddressType[]{Start, PassWay, End};
    }

    public final int getAddressType() {
        return addressType;
    }
}
