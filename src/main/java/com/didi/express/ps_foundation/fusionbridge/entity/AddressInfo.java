/*
 * Serializable holder for a latitude and longitude pair plus a city id and city name.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    // locationpoi
    public double lat;
    public double lng;

    public int cityId;
    public String cityName;


}
