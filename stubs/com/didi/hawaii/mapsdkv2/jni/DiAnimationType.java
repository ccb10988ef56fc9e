// Stand-in for the native engine's binding of the DiAnimationType enum: a value object per native int.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.concurrent.ConcurrentHashMap;

public final class DiAnimationType {
    private static final ConcurrentHashMap<Integer, DiAnimationType> VALUES = new ConcurrentHashMap<>();
    private final int swigValue;

    private DiAnimationType(int swigValue) {
        this.swigValue = swigValue;
    }

    public int swigValue() {
        return swigValue;
    }

    /**
     * Any int yields a value in this stub; SWIG bindings throw IllegalArgumentException for
     * undefined ones.
     */
    public static DiAnimationType swigToEnum(int swigValue) {
        DiAnimationType value = VALUES.get(swigValue);
        if (value == null) {
            VALUES.putIfAbsent(swigValue, new DiAnimationType(swigValue));
            value = VALUES.get(swigValue);
        }
        return value;
    }

    @Override
    public String toString() {
        return "DiAnimationType(" + swigValue + ")";
    }
}
