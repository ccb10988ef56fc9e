package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * A place sent as a location message.
 */
public class IMLocationEntity implements Serializable {
    public String displayname;
    public String address;
    public int cityId;
    public String cityName;
    public double lat;
    public double lng;
    public String country_iso_code;
}
