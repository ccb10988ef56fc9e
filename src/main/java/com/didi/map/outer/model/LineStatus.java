package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic status of a line by sections: each item runs from a point index plus a shape offset
 * (percent of the way to the next point) to another, with one status.
 */
public class LineStatus {
    public final List<Item> items = new ArrayList<>();

    /** One section with its status. */
    public static class Item {
        public int status;
        public int startIndex;
        public int endIndex;
        public float startShapeOffsetRatio;
        public float endShapeOffsetRatio;
    }
}
