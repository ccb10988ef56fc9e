package com.didi.beatles.im.module.entity;

import java.io.Serializable;

/**
 * A place the user picked to send.
 */
public class IMAddress implements Serializable {
    public String displayname;
    public String address;
    public int cityId;
    public String cityName;
    public double lat;
    public double lng;
    public String isoCode;
}
