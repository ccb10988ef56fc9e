/*
 * Models five image-load kinds as typesafe enum constants, each pairing its name with an int code
 * for the native side. Static fields initialize in source order, so the five constants take codes
 * 0 through 4 from the shared swigNext counter. Only after that does the static block gather them
 * into swigValues, which swigToEnum searches to map a code back to its constant.
 */
package com.didi.hawaii.mapsdkv2.jni;

public final class DMapUrlLoadImageType {
    private static DMapUrlLoadImageType[] swigValues;
    private static int swigNext;
    private final String swigName;
    private final int swigValue;
    public static final DMapUrlLoadImageType DMapUrlLoadImageTypeDefault = new DMapUrlLoadImageType("DMapUrlLoadImageTypeDefault");
    public static final DMapUrlLoadImageType DMapUrlLoadImageTypeCongestionBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeCongestionBubble");
    public static final DMapUrlLoadImageType DMapUrlLoadImageTypeAccidentBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeAccidentBubble");
    public static final DMapUrlLoadImageType DMapUrlLoadImageTypeRoadWorkBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeRoadWorkBubble");
    public static final DMapUrlLoadImageType DMapUrlLoadImageTypeConstrolBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeConstrolBubble");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    public static DMapUrlLoadImageType swigToEnum(int swigValue) {
        // Fast path treats the code as an array index, so swigToEnum(2) returns
        // DMapUrlLoadImageTypeAccidentBubble directly; a code outside 0..4, such as 7, falls
        // through to the linear scan and then to the exception.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (int i = 0; i < swigValues.length; i++) {
            if (swigValues[i].swigValue == swigValue) {
                return swigValues[i];
            }
        }
        throw new IllegalArgumentException("No enum " + DMapUrlLoadImageType.class + " with value " + swigValue);
    }

    private DMapUrlLoadImageType(String swigName) {
        this.swigName = swigName;
        // Post-increments the shared counter, so the first constant gets 0 and the next one gets
        // 1.
        int i = swigNext;
        swigNext = i + 1;
        this.swigValue = i;
    }

    private DMapUrlLoadImageType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        // A constant built next with the one-argument constructor continues numbering after this
        // explicit code.
        swigNext = swigValue + 1;
    }

    private DMapUrlLoadImageType(String swigName, DMapUrlLoadImageType swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue + 1;
    }

    static {
        DMapUrlLoadImageType[] tempArray = {DMapUrlLoadImageTypeDefault, DMapUrlLoadImageTypeCongestionBubble, DMapUrlLoadImageTypeAccidentBubble, DMapUrlLoadImageTypeRoadWorkBubble, DMapUrlLoadImageTypeConstrolBubble};
        swigNext = 0;
        swigValues = tempArray;
    }
}
