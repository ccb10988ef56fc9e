package com.didi.map.travel;

/**
 * Plain mutable holder with public fields. Nothing is validated, and updateTime defaults to 0.
 */
public class DriverProperty {
    /**
     * Driver id.
     */
    public String driverId;
    /**
     * Driver name.
     */
    public String driverName;
    /**
     * Car plate.
     */
    public String carPlate;
    public long updateTime;
}
