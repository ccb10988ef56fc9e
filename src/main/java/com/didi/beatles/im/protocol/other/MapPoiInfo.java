package com.didi.beatles.im.protocol.other;

import java.io.Serializable;

/**
 * A place a chat refers to.
 */
public class MapPoiInfo implements Serializable {
    public String poiId;
    public String name;
    public String address;
    public double lat;
    public double lng;
}
