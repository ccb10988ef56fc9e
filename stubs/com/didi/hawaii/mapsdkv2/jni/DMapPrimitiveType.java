// Stand-in for the native engine's binding of the DMapPrimitiveType enum (how a path is drawn).
package com.didi.hawaii.mapsdkv2.jni;

public final class DMapPrimitiveType {
    public static final DMapPrimitiveType DMapPrimitiveType_Line = new DMapPrimitiveType("DMapPrimitiveType_Line", 0);
    public static final DMapPrimitiveType DMapPrimitiveType_Polygon = new DMapPrimitiveType("DMapPrimitiveType_Polygon", 1);

    private final String name;
    private final int swigValue;

    private DMapPrimitiveType(String name, int swigValue) {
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
