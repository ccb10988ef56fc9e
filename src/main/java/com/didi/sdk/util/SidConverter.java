package com.didi.sdk.util;

import android.util.SparseArray;

/**
 * Business ids to their names and access keys.
 */
public final class SidConverter {

    /** The access key the app sends where a business has none of its own. */
    private static final String DEFAULT_ACC_KEY = "YOUR_ACC_KEY";

    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        NAMES.put(257, "unitaxi");
        NAMES.put(258, "premium");
        NAMES.put(259, "carmate");
        NAMES.put(260, "flash");
        NAMES.put(261, "driverservice");
        NAMES.put(309, "bicycle");
    }

    private SidConverter() {
    }

    /** Name of the business, its number as text when unknown. */
    public static String bizInt2String(int bid) {
        String name = NAMES.get(bid);
        return name != null ? name : String.valueOf(bid);
    }

    public static String bizIdToAcckey(int bid) {
        return DEFAULT_ACC_KEY;
    }
}
