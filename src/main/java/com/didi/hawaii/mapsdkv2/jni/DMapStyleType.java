/*
 * Defines a fixed set of style constants, each pairing a name with an int value, as a class with
 * private constructors instead of a Java enum. The first two values are read from the native
 * library. Each later constant takes the running counter swigNext, so its value is one more than
 * the constant built before it. swigToEnum turns an int from native code back into the matching
 * constant, and swigValue gives the int to send.
 */
package com.didi.hawaii.mapsdkv2.jni;

public final class DMapStyleType {
  public static final DMapStyleType DMap_Driver_Browse;

  public static final DMapStyleType DMap_Driver_Navigation_Day;

  public static final DMapStyleType DMap_Driver_Navigation_HeatMap;

  public static final DMapStyleType DMap_Driver_Navigation_Night;

  public static final DMapStyleType DMap_Passenger_Browse;

  public static final DMapStyleType DMap_Passenger_OnJourney;

  public static final DMapStyleType DMap_STYLE_UNDEFIND;

  private static DMapStyleType[] swigValues;

  private static int swigNext = 0;

  static {
    DMap_STYLE_UNDEFIND = new DMapStyleType("DMap_STYLE_UNDEFIND", MapEngineJNIBridge.DMap_STYLE_UNDEFIND_get());
    DMap_Driver_Browse = new DMapStyleType("DMap_Driver_Browse", MapEngineJNIBridge.DMap_Driver_Browse_get());
    // Construction order sets the values. If DMap_Driver_Browse_get returned 1, Day gets 2, Night
    // 3, Passenger_Browse 4, OnJourney 5 and HeatMap 6, so reordering these lines changes what
    // native code receives.
    DMap_Driver_Navigation_Day = new DMapStyleType("DMap_Driver_Navigation_Day");
    DMap_Driver_Navigation_Night = new DMapStyleType("DMap_Driver_Navigation_Night");
    DMap_Passenger_Browse = new DMapStyleType("DMap_Passenger_Browse");
    DMap_Passenger_OnJourney = new DMapStyleType("DMap_Passenger_OnJourney");
    DMap_Driver_Navigation_HeatMap = new DMapStyleType("DMap_Driver_Navigation_HeatMap");
    swigValues = new DMapStyleType[] { DMap_STYLE_UNDEFIND, DMap_Driver_Browse, DMap_Driver_Navigation_Day, DMap_Driver_Navigation_Night, DMap_Passenger_Browse, DMap_Passenger_OnJourney, DMap_Driver_Navigation_HeatMap };
    swigNext = 0;
  }

  private final String swigName;

  private final int swigValue;

  private DMapStyleType(String swigName) {
    this.swigName = swigName;
    int i = swigNext;
    this.swigValue = i;
    swigNext = i + 1;
  }

  private DMapStyleType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue + 1;
  }

  private DMapStyleType(String swigName, DMapStyleType type) {
    this.swigName = swigName;
    int i = type.swigValue;
    this.swigValue = i;
    swigNext = i + 1;
  }

  public static DMapStyleType swigToEnum(int value) {
    DMapStyleType[] values = swigValues;
    // Fast path: when the values start at 0 and run without gaps, the index equals the value.
    // Otherwise the loop below scans every constant and throws IllegalArgumentException when none
    // matches.
    if (value < values.length && value >= 0) {
      if ((values[value]).swigValue == value)
        return values[value];
    }
    for (int i = 0;; i++) {
      if (i < swigValues.length) {
        if ((swigValues[i]).swigValue == value)
          return swigValues[i];
        continue;
      }
      throw new IllegalArgumentException("No enum " + DMapStyleType.class + " with value " + value);
    }
  }

  public final int swigValue() {
    return this.swigValue;
  }

  public String toString() {
    return this.swigName;
  }
}
