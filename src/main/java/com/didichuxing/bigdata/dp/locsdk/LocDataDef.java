package com.didichuxing.bigdata.dp.locsdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Data records of the location SDK. */
public class LocDataDef {

    /** One Wi-Fi access point seen in a scan. */
    public static class LocWifiInfo {
        public String mac;
        public String ssid;
        public int level;
        public int frequency;
        /** Milliseconds between the scan that saw this Wi-Fi and now. */
        public long time_diff;

        public LocWifiInfo(String mac, String ssid, int level, int frequency) {
            this.mac = mac;
            this.ssid = ssid;
            this.level = level;
            this.frequency = frequency;
        }

        public String toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("mac", mac);
                o.put("ssid", ssid);
                o.put("level", level);
                o.put("frequency", frequency);
            } catch (JSONException e) {
                // plain values
            }
            return o.toString();
        }
    }
}
