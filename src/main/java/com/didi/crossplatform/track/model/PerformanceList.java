/*
 * Holds performance items as a list and packs them into a map with one "measurements" entry: a
 * JSON array string built from each non-null item's JSON form, in list order.
 */
package com.didi.crossplatform.track.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PerformanceList extends ArrayList<PerformanceItem> {
    public Map<String, Object> toMeasurementMap() {
        Map<String, Object> ret = new HashMap<>();

        JSONArray array = new JSONArray();
        for (int i = 0; i < this.size(); i++) {
            PerformanceItem item = this.get(i);
            if (item != null) {
                array.put(item.toJson());
            }
        }

        ret.put("measurements", array.toString());
        return ret;
    }
}
