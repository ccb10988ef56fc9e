package com.didi.navi.outer;

/**
 * What a navigation session runs in: the order it belongs to and the driver.
 */
public class NavContext {
    public String orderId;
    public String driverId;
}
