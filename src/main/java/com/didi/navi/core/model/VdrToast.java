package com.didi.navi.core.model;

/**
 * A hint about dead-reckoning (no satellite fix) to show the driver.
 */
public class VdrToast {
    public String text;
}
