/*
 * Holds two fixed string constants for the map package: a flavor label, and a JSON array literal
 * that lists named resource files, each with a source name, a local name, a version number and an
 * update flag. Both are compile-time constants, so code that reads them gets the same text on
 * every call.
 */
package com.didi.map.outer.map;

import androidx.annotation.Keep;

/**
 * The AndroidX Keep annotation tells code shrinkers such as R8 or ProGuard not to remove or rename
 * this class, so its constants still exist under these names in a shrunk build.
 */
@Keep
public final class ConfigConstant {
    /**
     * The flavor label is the single word passenger. It is a plain constant and nothing in this
     * class derives it or checks it.
     */
    public static final String FLAVOR = "passenger";

    /**
     * The literal forms a JSON array of 14 objects, each with the same four keys. Three entries
     * set shouldUpdate to false: rtt_config.json, and map.pak, which also has version -1. All
     * other entries have version 0 and shouldUpdate true. In every entry but the last, localName
     * equals sourceName. The last maps enlargegraph_style_driver.dt to enlargegraph_style.dt. The
     * escaped newlines and indentation only make the text readable and are whitespace to a JSON
     * parser.
     */
    public static final String CONFIGJSONSTR = "[{\n" +
            "  \"sourceName\": \"rtt_config.json\",\n" +
            "  \"localName\": \"rtt_config.json\",\n" +
            "  \"version\": 0,\n" +
            "  \"shouldUpdate\": false\n" +
            "},\n" +
            "  {\n" +
            "    \"sourceName\": \"sdk_config.json\",\n" +
            "    \"localName\": \"sdk_config.json\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"map.pak\",\n" +
            "    \"localName\": \"map.pak\",\n" +
            "    \"version\": -1,\n" +
            "    \"shouldUpdate\": false\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_browse_map_day.dt\",\n" +
            "    \"localName\": \"driver_browse_map_day.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_navigate_map_day.dt\",\n" +
            "    \"localName\": \"driver_navigate_map_day.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_navigate_map_night.dt\",\n" +
            "    \"localName\": \"driver_navigate_map_night.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"passenger_browse_map.dt\",\n" +
            "    \"localName\": \"passenger_browse_map.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"passenger_on_journey_map.dt\",\n" +
            "    \"localName\": \"passenger_on_journey_map.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_browse_map_day.dcf\",\n" +
            "    \"localName\": \"driver_browse_map_day.dcf\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_navigate_map_day.dcf\",\n" +
            "    \"localName\": \"driver_navigate_map_day.dcf\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"driver_navigate_map_night.dcf\",\n" +
            "    \"localName\": \"driver_navigate_map_night.dcf\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"passenger_browse_map.dcf\",\n" +
            "    \"localName\": \"passenger_browse_map.dcf\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"passenger_on_journey_map.dcf\",\n" +
            "    \"localName\": \"passenger_on_journey_map.dcf\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  },\n" +
            "  {\n" +
            "    \"sourceName\": \"enlargegraph_style_driver.dt\",\n" +
            "    \"localName\": \"enlargegraph_style.dt\",\n" +
            "    \"version\": 0,\n" +
            "    \"shouldUpdate\": true\n" +
            "  }\n" +
            "]";

}
