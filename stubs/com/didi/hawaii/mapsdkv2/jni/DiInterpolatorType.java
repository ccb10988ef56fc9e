// Stand-in for the native engine's binding of the DiInterpolatorType enum: a value object per native int.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.concurrent.ConcurrentHashMap;

public final class DiInterpolatorType {
    private static final ConcurrentHashMap<Integer, DiInterpolatorType> VALUES = new ConcurrentHashMap<>();
    private final int swigValue;

    private DiInterpolatorType(int swigValue) {
        this.swigValue = swigValue;
    }

    public int swigValue() {
        return swigValue;
    }

    /**
     * Any int yields a value in this stub; SWIG bindings throw IllegalArgumentException for
     * undefined ones.
     */
    public static DiInterpolatorType swigToEnum(int swigValue) {
        DiInterpolatorType value = VALUES.get(swigValue);
        if (value == null) {
            VALUES.putIfAbsent(swigValue, new DiInterpolatorType(swigValue));
            value = VALUES.get(swigValue);
        }
        return value;
    }

    @Override
    public String toString() {
        return "DiInterpolatorType(" + swigValue + ")";
    }
}
