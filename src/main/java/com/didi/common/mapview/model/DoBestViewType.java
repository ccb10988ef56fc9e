/*
 * Enumerates three view types; allValues returns a fresh array in declaration order on each call.
 */
package com.didi.common.mapview.model;

public enum DoBestViewType {
    ZOOM_ALL,
    SHOW_START,
    SHOW_END;

    public static final DoBestViewType[] allValues() {
        DoBestViewType[] values = {
                ZOOM_ALL,
                SHOW_START,
                SHOW_END
        };
        return values;
    }
}
