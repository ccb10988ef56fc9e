/*
 * Models one performance measurement and a fixed set of common indicators that build it. Each
 * CommonIndicator holds a category, a readable title and a unit. toItem copies these into a new
 * item with the given value, and toJson turns an item into a JSON object with the same four keys.
 */
package com.didi.crossplatform.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One performance measurement.
 */
public class PerformanceItem {

    public enum CommonIndicator {
        FS_RENDER_TIME("fsRenderTime", "first screen render time", "ms"),
        JS_FIRST_EXEC_TIME("jsFirstExecTime", "first screen js execute time", "ms"),
        JS_TEMPLATE_SIZE("jsTemplateSize", "js template size", "byte"),
        INTERACTION_TIME("interactionTime", "interaction time", "ms");

        private final String category;
        private final String title;
        private final String unit;

        CommonIndicator(String category, String title, String unit) {
            this.category = category;
            this.title = title;
            this.unit = unit;
        }

        /** An item of this indicator carrying value. */
        public PerformanceItem toItem(Object value) {
            PerformanceItem item = new PerformanceItem();
            item.category = category;
            // The indicator's title becomes the item's name; for example, FS_RENDER_TIME gives
            // name "first screen render time", category "fsRenderTime" and unit "ms".
            item.name = title;
            item.value = value;
            item.unit = unit;
            return item;
        }
    }

    /** Category (variable name). */
    public String category;
    /** Readable name. */
    public String name;
    /** Value. */
    public Object value;
    /** Unit. */
    public String unit;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are absent from the
            // JSON rather than present as null.
            json.put("category", category);
            json.put("name", name);
            json.put("value", value);
            json.put("unit", unit);
        } catch (JSONException ignore) {
            // only thrown for non-finite numbers, which a measurement never is
        }
        return json;
    }
}
