/*
 * Serializable city entry holding a name, pinyin, group and tags strings, float coordinates and a
 * numeric city id.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
    public String name;
    public String cityNamePinyin;
    public String group;
    public String tags;
    public float  lat;
    public float  lng;
    public int cityId;
}
