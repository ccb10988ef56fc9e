package com.didi.security.wireless;

/**
 * Downgrade switches delivered by the downgrade-config request: data "0" sets statusZero and "1"
 * sets statusOne; both stay false by default.
 */
public class DowngradeConfig {
    public boolean statusZero = false;
    public boolean statusOne = false;
}
