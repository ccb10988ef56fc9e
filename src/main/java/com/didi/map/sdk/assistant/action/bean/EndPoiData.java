package com.didi.map.sdk.assistant.action.bean;

import java.io.Serializable;

/**
 * Properties of the actions that name a place (show_navi_line, sug_exa_func_start,
 * navi_poi_func_start): the end POI with its base info.
 */
public class EndPoiData implements Serializable {

    public EndPoi end_poi;

    public static class EndPoi implements Serializable {
        public BaseInfo base_info;
    }

    public static class BaseInfo implements Serializable {
        public String poi_id;
        public String displayname;
        public String address;
        public String addressAll;
        public double lat;
        public double lng;
        public String srctag;
        public String city_name;
        public int city_id;
        public int country_id;
    }
}
