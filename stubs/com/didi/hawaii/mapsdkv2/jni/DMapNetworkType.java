// Stand-in for the native engine's binding of the DMapNetworkType enum (network the engine fetches over).
package com.didi.hawaii.mapsdkv2.jni;

public final class DMapNetworkType {
    public static final DMapNetworkType DMapNetworkType_Unknown = new DMapNetworkType("DMapNetworkType_Unknown", 0);
    public static final DMapNetworkType DMapNetworkType_2G = new DMapNetworkType("DMapNetworkType_2G", 1);
    public static final DMapNetworkType DMapNetworkType_3G = new DMapNetworkType("DMapNetworkType_3G", 2);
    public static final DMapNetworkType DMapNetworkType_4G = new DMapNetworkType("DMapNetworkType_4G", 3);
    public static final DMapNetworkType DMapNetworkType_5G = new DMapNetworkType("DMapNetworkType_5G", 4);
    public static final DMapNetworkType DMapNetworkType_Wifi = new DMapNetworkType("DMapNetworkType_Wifi", 5);

    private final String name;
    private final int swigValue;

    private DMapNetworkType(String name, int swigValue) {
        this.name = name;
        this.swigValue = swigValue;
    }

    public int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
