package com.didi.common.navigation.data;

/**
 * Driver data handed to navigation; copied into the engine DriverProperty.
 */
public class DriverProperty {

    public String driverId;

    public String driverName;

    public String carPlate;

    public long updateTime;
}
