package com.didi.common.navigation.data;

/**
 * Navigation type of the driver.
 */
public enum DriverNavType {

}
