/*
 * Supplier of the driver's name, phone, token and id as strings.
 */
package com.didi.map.sdk.assistant.nav;

public interface IDriverInfo {

    String getDriverName();

    String getDriverPhone();

    String getDriverToken();

    /**
     * return driver id
     */
    String getDriverId();
}
