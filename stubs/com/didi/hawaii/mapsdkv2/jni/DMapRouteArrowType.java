// Stand-in for the native engine's binding of the DMapRouteArrowType enum: a value object per native int.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.concurrent.ConcurrentHashMap;

public final class DMapRouteArrowType {
    private static final ConcurrentHashMap<Integer, DMapRouteArrowType> VALUES = new ConcurrentHashMap<>();
    private final int swigValue;

    private DMapRouteArrowType(int swigValue) {
        this.swigValue = swigValue;
    }

    public int swigValue() {
        return swigValue;
    }

    /**
     * Any int yields a value in this stub; SWIG bindings throw IllegalArgumentException for
     * undefined ones.
     */
    public static DMapRouteArrowType swigToEnum(int swigValue) {
        DMapRouteArrowType value = VALUES.get(swigValue);
        if (value == null) {
            VALUES.putIfAbsent(swigValue, new DMapRouteArrowType(swigValue));
            value = VALUES.get(swigValue);
        }
        return value;
    }

    @Override
    public String toString() {
        return "DMapRouteArrowType(" + swigValue + ")";
    }
}
